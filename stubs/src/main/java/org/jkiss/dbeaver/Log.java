/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes through java.util.logging.
 */
public class Log {

    private final Logger logger;

    private Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLog(Class<?> forClass) {
        return new Log(Logger.getLogger(forClass.getName()));
    }

    public void debug(Object message) {
        write(Level.FINE, message, message instanceof Throwable ? (Throwable) message : null);
    }

    public void info(Object message) {
        write(Level.INFO, message, null);
    }

    public void error(Object message, Throwable error) {
        write(Level.SEVERE, message, error);
    }

    private void write(Level level, Object message, Throwable error) {
        logger.log(level, String.valueOf(message), error);
    }
}
