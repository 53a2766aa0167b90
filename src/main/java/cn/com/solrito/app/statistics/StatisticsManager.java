/*
 * Holds one eagerly created instance, which getInstance always returns; init only stores the
 * application it is given, replacing any earlier one.
 */
package cn.com.solrito.app.statistics;

import android.app.Application;

/**
 * Started once by the application in non-debug builds. Usage events go through
 * {@code cn.com.solrito.app.net.Analytics} (UMeng, started by StartActivity); nothing else is
 * reported, so init only keeps the application.
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    /**
     * Null until init runs.
     */
    private Application application;

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
