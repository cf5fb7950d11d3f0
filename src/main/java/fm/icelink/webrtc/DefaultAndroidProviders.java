package fm.icelink.webrtc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fm.Log;

/**
 * Default provider collection for use on Android.
 */
public class DefaultAndroidProviders
{
	private static Context _applicationContext;

	/**
	 * Set the application context for use by this media stack.
	 *
	 * @param androidActivity Reference to your project's main Android Activity.
	 *
	 * @deprecated Use setAndroidContext instead.
	 */
	@Deprecated
	public static void setAndroidActivity(Activity androidActivity)
	{
		setAndroidContext(androidActivity);
	}

	/**
	 * Set the application context for use by this media stack.
	 *
	 * @param androidContext Application context.
	 */
	public static void setAndroidContext(Context androidContext)
	{
		// Keeps the application-wide context of whatever is passed, so an Activity given here is
		// not held by this static field. A null argument throws.
		DefaultAndroidProviders._applicationContext = androidContext.getApplicationContext();
	}

	/**
	 * Get the application context for use by this media stack.
	 *
	 * @return Application context.
	 */
	public static Context getAndroidContext()
	{
		return _applicationContext;
	}

	/**
	 * Run a piece of code on the UI thread.
	 *
	 * @param runnable Piece of code to run on the UI thread.
	 * @throws Exception
	 */
	public static void runOnUIThread(Runnable runnable) throws Exception
	{
		runOnUIThread(false, runnable);
	}

	/**
	 * Run a piece of code on the UI thread.
	 *
	 * @param runBlocking True to block until done.
	 * @param runnable Piece of code to run on the UI thread.
	 * @throws Exception
	 */
	public static void runOnUIThread(boolean runBlocking, final Runnable runnable) throws Exception
	{
		final Object block = new Object();
		final boolean forceSync = runBlocking;
		RunnableWithException e = new RunnableWithException()
		{
			private Exception exception;

			@Override
			public Exception getException()
			{
				return exception;
			}

			@Override
			public void run()
			{
				try
				{
					runnable.run();
				}
				catch (Exception ex)
				{
					this.exception = ex;
				}

				if (forceSync)
				{
					synchronized (block)
					{
						block.notify();
					}
				}
			}
		};

		Looper runLooper = Looper.getMainLooper();
		// On the main thread the runnable runs inline. Posting and then waiting would block the
		// looper that has to run the posted message.
		if (runLooper.getThread() == Thread.currentThread())
		{
			e.run();
			// Marks the call as completed, so an exception captured by the inline run is rethrown
			// below.
			runBlocking = true;
		}
		else
		{
			// Posting while holding the monitor means the runnable's notify cannot happen before
			// wait() starts. The runnable blocks on the monitor until wait() releases it.
			synchronized (block)
			{
				new Handler(runLooper).post(e);
				if (runBlocking)
				{
					try
					{
						block.wait();
					}
					catch (Exception ex)
					{
						// An interrupted wait is printed and rethrown, since the runnable may not
						// have run yet.
						ex.printStackTrace();
						throw ex;
					}
				}
			}
		}

		// For non-blocking posts the runnable may not have run yet, so no exception is reported to
		// the caller.
		if (runBlocking)
		{
			Exception exception = e.getException();
			if (exception != null)
			{
				throw exception;
			}
		}
	}

	/**
	 * Create an audio capture provider.
	 *
	 * @return A new audio capture provider.
	 */
	public static AudioCaptureProvider getAudioCaptureProvider()
	{
		Context applicationContext = DefaultAndroidProviders.getAndroidContext();
		if (applicationContext == null)
		{
			// Returns null when no context has been set, so callers must check the result.
			Log.error("Could not create default audio capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
			return null;
		}

		return new AndroidAudioCaptureProvider(applicationContext);
	}

	/**
	 * Create a video capture provider.
	 *
	 * @param restrictResolutionTo An optional restriction on the captured resolution.
	 * @return A new video capture provider.
	 */
	public static VideoCaptureProvider getVideoCaptureProvider(LayoutScale restrictResolutionTo)
	{
		Context applicationContext = DefaultAndroidProviders.getAndroidContext();
		if (applicationContext == null)
		{
			Log.error("Could not create default video capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
			return null;
		}

		return new AndroidVideoCaptureProvider(applicationContext, restrictResolutionTo);
	}

	/**
	 * Create an audio render provider.
	 *
	 * @return A new audio render provider.
	 */
	public static AudioRenderProvider getAudioRenderProvider()
	{
		// Unlike the other providers, this one needs no context, so it is created even before
		// setAndroidContext.
		return new AndroidAudioRenderProvider();
	}

	/**
	 * Create a video render provider.
	 *
	 * @param restrictResolutionTo An optional restriction on the rendered resolution.
	 * @return A new video render provider.
	 */
	public static VideoRenderProvider getVideoRenderProvider(LayoutScale restrictResolutionTo)
	{
		Context applicationContext = DefaultAndroidProviders.getAndroidContext();
		if (applicationContext == null)
		{
			Log.error("Could not create default video capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
			return null;
		}

		return new OpenGLVideoRenderProvider(applicationContext, restrictResolutionTo);
	}

	/**
	 * A runnable that keeps any exception thrown while running.
	 */
	interface RunnableWithException extends Runnable
	{
		public Exception getException();
	}
}
