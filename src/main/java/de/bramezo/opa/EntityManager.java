/*
 * Holds one shared JDBC connection, opened from the url, user and password in opa.properties, and
 * offers transaction control and the loading of one entity by id. Loading copies each result
 * column into the declared field of the same name, ignoring case.
 */
package de.bramezo.opa;

import de.bramezo.util.GUID;
import de.bramezo.validation.objects.VString;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Entities and transactions on the one database connection that opa.properties sets.
 */
public class EntityManager
{
    /**
     * Created once by getDefaultEntityManager; after that every caller shares its connection.
     */
    private static EntityManager defaultEntityManager;

    private Connection connection;

    private EntityManager(Connection connection)
    {
        this.connection = connection;
    }

    /**
     * Synchronized so that concurrent first calls open one connection; if loading or connecting
     * fails, the field stays null and the next call tries again.
     */
    public static synchronized EntityManager getDefaultEntityManager() throws IOException, SQLException
    {
        if(defaultEntityManager == null)
        {
            Properties settings = new Properties();
            InputStream in = EntityManager.class.getClassLoader().getResourceAsStream("opa.properties");
            settings.load(in);
            in.close();
            Connection connection = DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
            defaultEntityManager = new EntityManager(connection);
        }
        return defaultEntityManager;
    }

    public Connection getConnection()
    {
        return connection;
    }

    public void startTransaction() throws SQLException
    {
        connection.setAutoCommit(false);
    }

    /**
     * Commits but leaves auto-commit off, so later statements on the shared connection stay inside
     * a transaction.
     */
    public void closeTransaction() throws SQLException
    {
        connection.commit();
    }

    public void rollbackTransaction() throws SQLException
    {
        connection.rollback();
    }

    public Object getByPrimaryKey(Class<?> type, GUID id) throws Exception
    {
        // The table is the class's simple name, e.g. Company gives SELECT * FROM Company WHERE id
        // = ? with the id bound as its UUID text.
        PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + type.getSimpleName() + " WHERE id = ?");
        try
        {
            statement.setString(1, id.toString());
            ResultSet results = statement.executeQuery();
            if(!results.next())
            {
                return null;
            }
            Object object = type.getDeclaredConstructor().newInstance();
            ResultSetMetaData meta = results.getMetaData();
            for(int i = 1; i <= meta.getColumnCount(); i++)
            {
                for(Field field : type.getDeclaredFields())
                {
                    // A column ID fills the field id; columns with no matching field are skipped.
                    if(field.getName().equalsIgnoreCase(meta.getColumnLabel(i)))
                    {
                        setField(object, field, results.getString(i));
                    }
                }
            }
            return object;
        }
        finally
        {
            statement.close();
        }
    }

    /**
     * Private fields are opened through setAccessible. A VString field must already hold an
     * object, since only its value is set; GUID fields get a newly parsed GUID; fields of other
     * types stay unset.
     */
    private void setField(Object object, Field field, String text) throws IllegalAccessException
    {
        field.setAccessible(true);
        if(field.getType().equals(VString.class))
        {
            ((VString) field.get(object)).setValue(text);
        }
        else if(field.getType().equals(GUID.class))
        {
            field.set(object, GUID.fromString(text));
        }
    }
}
