/*
 * Thin wrapper over java.util.logging: getLogger names the logger after the class, debug writes at
 * FINE and error at SEVERE, so debug output appears only when FINE is enabled.
 */
package de.bramezo.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log
{
    private Logger logger;

    private Log(Logger logger)
    {
        this.logger = logger;
    }

    public static Log getLogger(Class<?> type)
    {
        return new Log(Logger.getLogger(type.getName()));
    }

    public void debug(String message)
    {
        logger.fine(message);
    }

    public void debug(String message, Throwable t)
    {
        logger.log(Level.FINE, message, t);
    }

    public void error(String message, Throwable t)
    {
        logger.log(Level.SEVERE, message, t);
    }
}
