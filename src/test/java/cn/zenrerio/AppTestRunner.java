package cn.zenrerio;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for every test of this project: android-all still carries stubs of some
 * org.apache.http classes, which would shadow the real httpclient that the app uses. It also starts
 * the cloud-server stand-in once per JVM, before the app reads its address, and keeps it (and its
 * push hub) outside the sandbox, so every test's app talks to the same one; it also answers on the
 * area lookup's port when that is free. After each test it lets that test's background tasks end
 * (MiscKit.drain) before Robolectric resets.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        standin.server.CloudServer.start();
        standin.server.CloudServer.alsoOn(8088); // the area lookup (UserService.loadUserArea), which ignores the proxy
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            Class.forName("cn.zenrerio.padbotremote.onvif.MiscKit", true, bootstrappedMethod.getDeclaringClass().getClassLoader())
                    .getMethod("drain").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("standin.server.")
                .build();
    }
}
