/*
 * Holds one process-wide fixed pool of ten threads, created eagerly when the class loads and
 * handed out to every caller through the singleton accessor.
 */
package cn.zenrerio.lib.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InbotExecutorService {
	
	private static InbotExecutorService instance = new InbotExecutorService();
	
	private ExecutorService executorService = null;
	
	private InbotExecutorService(){
		executorService = Executors.newFixedThreadPool(10);

	}
	
	public static InbotExecutorService getInstance(){
		return instance;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}
	
}
