/*
 * Loads name.properties from the class path as UTF-8 and formats its texts with MessageFormat.
 */
package de.bramezo.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The texts of one properties file on the class path.
 */
public class Localizer
{
    private Properties texts = new Properties();

    public static Localizer getInstance(String name) throws IOException
    {
        Localizer localizer = new Localizer();
        InputStream in = Localizer.class.getClassLoader().getResourceAsStream(name + ".properties");
        localizer.texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        in.close();
        return localizer;
    }

    public String getString(String key, String[] args)
    {
        String text = texts.getProperty(key);
        if(text == null)
        {
            // A missing key shows up as the key itself.
            return key;
        }
        // E.g. the text Hallo {0} with args [Eva] gives Hallo Eva; a literal single quote must be
        // doubled in the text.
        return MessageFormat.format(text, (Object[]) args);
    }
}
