/*
 * Supplies a JUnit runner that builds Robolectric's class-loader configuration for each test
 * method and keeps one per method in a map, so repeated requests for the same method get back the
 * same object. The configuration it returns has two differences from Robolectric's. It loads
 * javax.microedition classes other than khronos inside the sandbox. It also compares only by
 * identity, so no two test methods share a sandbox. The map and the identity equality depend on
 * each other: without the map, each request would yield an object no sandbox lookup could match.
 */
package com;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a test like RobolectricTestRunner, with two changes the game needs:
 * <ul>
 * <li>the MIDP runtime (javax.microedition.*, from stubs/) is loaded inside Robolectric's sandbox,
 * like the rest of the app. Robolectric leaves every javax.* class to the JVM's own class loader,
 * where these classes would see the plain android.jar instead of Robolectric's Android;</li>
 * <li>each test method gets a sandbox of its own, so the game's static state (GameManager,
 * MainCanvas and the rest) starts fresh in every test.</li>
 * </ul>
 */
public class GameRunner extends RobolectricTestRunner {

    /**
     * Holds one configuration per test method; the synchronized modifier on
     * createClassLoaderConfig guards it, since HashMap has no locking of its own.
     */
    private final Map<FrameworkMethod, InstrumentationConfiguration> configs = new HashMap<>();

    public GameRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected synchronized InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The cache is required, not an optimisation: because MidpConfiguration is equal only to
        // itself, a new object on a second call for the same method would count as a different
        // sandbox.
        InstrumentationConfiguration c = configs.get(method);
        if (c == null) {
            c = new MidpConfiguration(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
            configs.put(method, c);
        }
        return c;
    }

    /** Equal only to itself, so Robolectric builds a new sandbox for it. */
    private static final class MidpConfiguration extends InstrumentationConfiguration {

        MidpConfiguration(InstrumentationConfiguration.Builder b) {
            super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
                    b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                    b.packagesToNotInstrument, b.classesToNotInstrumentRegex);
        }

        @Override
        public boolean shouldAcquire(String name) {
            // The khronos subpackage falls through to Robolectric's own rule. So
            // javax.microedition.lcdui.Image is acquired here, while
            // javax.microedition.khronos.opengles.GL10 is decided by super.shouldAcquire.
            if (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")) {
                return true;
            }
            return super.shouldAcquire(name);
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int hashCode() {
            // Matches the identity equals above, so hash-based lookups find an instance only by
            // itself.
            return System.identityHashCode(this);
        }
    }
}
