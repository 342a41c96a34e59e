/*
 * Builds a semicolon-separated CSV export from export definitions that plugins contribute through
 * an extension point. loadDefinition merges every matching definition into FROM and WHERE text,
 * the available fields and the required permissions, and caches the result until setDefinitionID
 * changes the definition. export loads the definition, orders the chosen fields and runs select,
 * which combines the definition's filter with the user's AndCondition in a SELECT DISTINCT. It
 * then writes each row to a temporary file, turning dates, times and referenced entities into
 * readable text. getExportDefinitions lists the named definitions so one can be chosen.
 */
package de.bramezo.application.export;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.Trizia;
import de.bramezo.util.AbstractNamedObject;
import de.bramezo.util.GUID;
import de.bramezo.util.Localizer;
import de.bramezo.util.Time;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.HasVName;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VList;
import de.bramezo.validation.objects.VString;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Export extends AbstractValidateableObjectContainer
{
    private static final Log LOG = Log.getLogger(Export.class);
    
    private GUID id = new GUID();
    
    /**
     * Id of the export element looked up in every contributed definition file; loadDefinition
     * merges all matches.
     */
    private String definitionID;

    /**
     * Fields the user chose; not transient, unlike the definition-derived fields below, which
     * loadDefinition rebuilds and which refresh these entries by definition ID.
     */
    private VList<Field> fields = new VList<Field>();

    /**
     * User filter tree; select appends its SQL after the definition's where clause.
     */
    private AndCondition condition = new AndCondition();
    /**
     * Every field the merged definitions offer, reusing entries of fields where the definition ID
     * matches.
     */
    private transient List<Field> allFields = new ArrayList<Field>();
    private transient String definitionName;

    /**
     * FROM text built by appending each merged definition's from attribute after a space.
     */
    private transient String from = "";

    /**
     * Where attributes of the merged definitions joined with AND; empty when none has one.
     */
    private transient String where = "";

    private VString name = new VString();

    /**
     * Set after the first load, even a failed one; only setDefinitionID clears it to force a
     * reload.
     */
    private transient boolean definitionLoaded;

    /**
     * Definition-level permissions appended during loading; setDefinitionID clears them before
     * reloading so they do not accumulate.
     */
    private transient List<String> permissions = new ArrayList<String>();

    public Export(String definitionID)
    {
        this.definitionID = definitionID;
    }

    public Export()
    {
    }
    
    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        List<ValidateableObjectContainer> vList = super.getValidateableObjectContainersForCollector(recursive);
        vList.add(fields);
        return vList;
    }
    
    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> vList = super.getValidateableObjectsForCollector();
        vList.add(name);
        vList.add(fields);
        return vList;
    }

    public File export(boolean allFieldsWanted) throws Exception
    {
        // Loading first ensures from, where and the field columns are filled before the query is
        // built.
        loadDefinition();
        // The temp file outlives this call for the caller and is removed only when the JVM exits
        // normally.
        File tempFile = File.createTempFile("export", ".csv");
        tempFile.deleteOnExit();      
        EntityManager entityManager = EntityManager.getDefaultEntityManager();
        Statement statement = null;
        OutputStream out = null;
        try
        {
            entityManager.startTransaction();
            statement = entityManager.getConnection().createStatement();
            // The copy keeps sorting from reordering the stored selection; with allFieldsWanted,
            // the cached allFields list itself is sorted in place instead.
            List<Field> fields = new ArrayList<Field>(this.fields.getValue());
            if(allFieldsWanted) fields = getAllFields();
            sort(fields);
            // Result columns follow the order of fields, so column i+1 below belongs to
            // fields.get(i).
            ResultSet results = select(statement, fields);
            out = new BufferedOutputStream(new FileOutputStream(tempFile));
            //write header
            for(int i = 0; i < fields.size(); i++)
            {
                // Header and rows put semicolons between quoted values and end lines with CRLF;
                // getBytes encodes with the platform default charset.
                if(i > 0)
                {
                    out.write(";".getBytes());
                }
                Field field = fields.get(i);
                out.write(("\"" + field.getName() + "\"").getBytes());
            }
            out.write("\r\n".getBytes());
            //write content
            while(results.next())
            {
                for(int i = 0; i < fields.size(); i++)
                {
                    if(i > 0) out.write(";".getBytes());
                    Field field = fields.get(i);
                    // Dates are printed with the default-locale medium date format, which drops
                    // the time of day.
                    if(field.getType().equals(Date.class))
                    {
                        Date date = results.getTimestamp(i + 1);
                        if(date != null)
                        {
                            DateFormat df = DateFormat.getDateInstance();
                            out.write(("\"" + df.format(date) + "\"").getBytes());
                        }
                        else
                        {
                            out.write(("\"\"").getBytes());
                        }
                    }
                    else if (field.getType().equals(Time.class))
                    {
                        // Time columns must come back as Double; an SQL NULL gives an empty quoted
                        // cell.
                        Double d = (Double) results.getObject(i + 1);
                        if(d != null)
                        {
                            Time time = new Time(d);
                            out.write(("\"" + time.toString() + "\"").getBytes());
                        } else
                        {
                            out.write(("\"\"").getBytes());
                        }
                    }
                    else if(HasVName.class.isAssignableFrom(field.getType()))
                    {
                        // Entity columns hold a GUID string; the entity is loaded by that key and
                        // its name is written with inner quotes doubled.
                        String id = results.getString(i + 1);
                        if(id != null)
                        {
                            HasVName object = (HasVName) entityManager.getByPrimaryKey(field.getType(), GUID.fromString(id));
                            String name = object.getName().getValue();
                            if(name == null)
                            {
                                name = "";
                            }
                            out.write(("\"" + name.replace("\"", "\"\"") + "\"").getBytes());
                        }
                        else
                        {
                            out.write(("\"\"").getBytes());
                        }
                    }
                    else if(AbstractNamedObject.class.isAssignableFrom(field.getType()))
                    {
                        // getInt yields 0 for SQL NULL, and the id is resolved through
                        // AbstractNamedObject.getById; when that returns null, an empty cell is
                        // written.
                        int id = results.getInt(i + 1);
                        AbstractNamedObject obj = AbstractNamedObject.getById(field.getType(), id);
                        String name = null;
                        if(obj != null)
                        {
                            name = obj.getName();
                        }
                        if(name == null)
                        {
                            name = "";
                        }
                        out.write(("\"" + name + "\"").getBytes());
                    }
                    else
                    {
                        // Other types are written in their string form with quotes doubled, e.g.
                        // a"b becomes "a""b".
                        String str = results.getString(i + 1);
                        if(str == null)
                        {
                            str = "";
                        }
                        str = str.replace("\"", "\"\"");
                        out.write(("\"" + str + "\"").getBytes());
                    }
                }
                out.write("\r\n".getBytes());
            }
            // Closing the stream flushes the buffer before the transaction is closed and the file
            // is returned.
            results.close();
            statement.close();
            out.close();
            entityManager.closeTransaction();
        }
        catch(Exception e)
        {
            // On any failure the transaction is rolled back, the statement and stream are closed,
            // and the original exception is rethrown.
            entityManager.rollbackTransaction();
            if(statement != null) statement.close();
            if(out != null) out.close();
            throw(e);
        }
        return tempFile;
    }

    /**
     * Sorts the fields and moves the primary address fields to the front in a fixed order.
     */
    public void sort(List<Field> fields)
    {
        // Example with fields whose definition IDs sort to [A, NACHNAME, VORNAME, Z]: VORNAME
        // moves to slot 0 giving [VORNAME, A, NACHNAME, Z], then NACHNAME to slot 1 giving
        // [VORNAME, NACHNAME, A, Z]. Absent IDs leave pos unchanged, and only the first match of
        // each ID moves.
        Collections.sort(fields);
        int pos = 0;
        String primaerfelder[] = {"ANREDE", "VORNAME", "NACHNAME", "STRASSE", "PLZ", "ORT"};
        for(int i = 0; i < primaerfelder.length; i++)
        {
            String name = primaerfelder[i];
            for(int j = 0; j < fields.size(); j++)
            {
                Field field = fields.get(j);
                if(field.getDefinitionID().equals(name))
                {
                    fields.remove(j);
                    fields.add(pos++, field);
                    break;
                }
            }
        }
    }

    /**
     * Works once per definition ID. It scans every extension's definition files, keeps the export
     * element with the current ID from each file, sorts those elements and merges them into from,
     * where, allFields, permissions and the name. Any exception is logged, the partly built state
     * is kept and the flag is still set, so the load is not retried.
     */
    private void loadDefinition()
    {
        if(!definitionLoaded)
        {
            List<Extension> exts = ExtensionManager.getExtensionPoint(Constants.EXPORT_EXT_POINT).getExtensions();
            from = "";
            where = "";
            // allFields is replaced rather than cleared, so lists handed out earlier by
            // getAllFields keep their old entries.
            allFields = new ArrayList<Field>();
            List<Definition> definitions = new ArrayList<Definition>();
            try
            {
                for(int i = 0; i < exts.size(); i++)
                {
                    Extension ext = exts.get(i);
                    List<Element> definitionFiles = ext.getXml().selectElements("exportDefinition");
                    for(int j = 0; j < definitionFiles.size(); j++)
                    {
                        Element defFile = definitionFiles.get(j);
                        String filename = defFile.getAttribute("file");
                        URL url = ext.getPlugin().getResource(filename);
                        // Selector for the export element with this ID; a file without such an
                        // element is skipped.
                        String selectSingle = "export[@id=\"" + definitionID + "\"]";
                        Element def = Trizia.read(url).selectSingleElement(selectSingle);
                        if(def != null)
                        {
                            Definition d = new Definition();
                            d.def = def;
                            d.ext = ext;
                            definitions.add(d);
                        }
                    }
                }
                // Named definitions move ahead of unnamed ones; the sort is stable, so extension
                // order holds within each group.
                Collections.sort(definitions);
                for(int i = 0; i < definitions.size(); i++)
                {
                    Element def = definitions.get(i).def;
                    Extension ext = definitions.get(i).ext;
                    // Texts come from the localization bundle of the plugin that contributed this
                    // definition.
                    Localizer localizer = Localizer.getInstance("localization/" + ext.getPlugin().getId());
                    if(def.hasAttribute("namekey"))
                    {
                        // A later named definition overwrites the name, so the last named one
                        // wins.
                        definitionName = localizer.getString(def.getAttribute("namekey"), new String[0]);
                    }
                    String perms = def.getAttribute("permissions");
                    if(perms != null)
                    {
                        String[] p = perms.split(",");
                        permissions.addAll(Arrays.asList(p));
                    }
                    from += " " + def.getAttribute("from");
                    String w = def.getAttribute("where");
                    if(w != null)
                    {
                        // Example: where attributes x=1 and y=2 become x=1 AND y=2.
                        if(where.length() > 0)
                        {
                            where += " AND ";
                        }
                        where += w;
                    }
                    List<Element> fieldElements = def.getChildsByName("field");
                    for(Element e : fieldElements)
                    {
                        String id = e.getAttribute("id");
                        // A field already in the selection is reused and refreshed, so the
                        // selected and available lists share the same object.
                        Field field = getField(id);
                        if(field == null)
                        {
                            field = new Field();
                            field.setDefinitionID(id);
                        }
                        allFields.add(field);
                        field.setColumn(e.getAttribute("column"));
                        field.setName(localizer.getString(e.getAttribute("namekey"), new String[0]));
                        // The type attribute names a class to load; without it, the field is
                        // treated as text.
                        if(e.hasAttribute("type"))
                        {
                            field.setType(Class.forName(e.getAttribute("type")));
                        }
                        else
                        {
                            field.setType(String.class);
                        }
                        String p = e.getAttribute("permissions");
                        if(p != null)
                        {
                            field.setPermissions(Arrays.asList(p.split(",")));
                        }
                    }
                }
            }
            catch(Exception e)
            {
                LOG.error("", e);
            }
            definitionLoaded = true;
        }
    }

    class Definition implements Comparable<Definition>
    {
        public Element def;
        public Extension ext;

        /**
         * Definitions that carry a name key are sorted before those without one.
         */
        @Override
        public int compareTo(Definition o2)
        {
            // "" + boolean gives "true" or "false", and comparing the other's text against this
            // one reverses the order. For example, named against unnamed gives
            // "false".compareTo("true") < 0, which places the named one first.
            String named = "" + def.hasAttribute("namekey");
            String otherNamed = "" + o2.def.hasAttribute("namekey");
            return otherNamed.compareTo(named);
        }
    }

    private Field getField(String id)
    {
        Field field = null;
        for(int i = 0; i < fields.size(); i++)
        {
            Field f = fields.get(i);
            if(f.getDefinitionID().equals(id))
            {
                field = f;
                break;
            }
        }
        return field;
    }

    /**
     * Builds a SELECT DISTINCT over the fields' columns in list order and adds WHERE only if the
     * definition or the user condition contributes something. Example: columns a and b, from " t",
     * where x=1 and one user condition c give SELECT DISTINCT a, b FROM  t WHERE x=1 AND  (c) .
     */
    public ResultSet select(Statement statement, List<Field> fields) throws SQLException
    {
        String sql = "SELECT DISTINCT ";
        for(int i = 0; i < fields.size(); i++)
        {
            if(i > 0)
            {
                sql += ", ";
            }
            sql += fields.get(i).getColumn();
        }
        sql += " FROM " + from;
        if(where.length() > 0 || condition.getConditions().size() > 0)
        {
            sql += " WHERE ";
        }
        if(where.length() > 0)
        {
            sql += where;
        }
        if(condition.getConditions().size() > 0)
        {
            if(where.length() > 0)
            {
                sql += " AND ";
            }
            sql += condition.getSQL();
        }
        LOG.debug("Export: " + this.getName().getValue() + ": " + sql);
        return statement.executeQuery(sql);
    }

    public void addField(Field field)
    {
        fields.add(field);
    }

    public VString getName()
    {
        return name;
    }

    /**
     * Maps each localized display name to its definition ID for every named export in every
     * definition file. Unnamed exports are left out, a repeated name keeps the later ID, and
     * unreadable files are skipped after a debug log.
     */
    public static Map<String, String> getExportDefinitions() 
    {
        Map<String, String> map = new HashMap<String, String>();
        List<Extension> exts = ExtensionManager.getExtensionPoint(Constants.EXPORT_EXT_POINT).getExtensions();
        for(int i = 0; i < exts.size(); i++)
        {
            Extension ext = exts.get(i);
            List<Element> definitionFiles = ext.getXml().selectElements("exportDefinition");
            for(int j = 0; j < definitionFiles.size(); j++)
            {
                Element defFile = definitionFiles.get(j);
                String filename = defFile.getAttribute("file");
                URL url = ext.getPlugin().getResource(filename);
                try
                {
                    Element root = Trizia.read(url).getDocumentElement();
                    List<Element> exports = root.getChildsByName("export");
                    for(Element def : exports)
                    {
                        String id = def.getAttribute("id");
                        if(def.hasAttribute("namekey"))
                        {
                            Localizer localizer = Localizer.getInstance("localization/" + ext.getPlugin().getId());
                            String name = localizer.getString(def.getAttribute("namekey"), new String[0]);
                            map.put(name, id);
                        }
                    }
                }
                catch(Exception e)
                {
                    LOG.debug("", e);
                }
            }
        }
        return map;
    }

    public String getDefinitionID()
    {
        return definitionID;
    }

    public String getDefinitionName()
    {
        loadDefinition();
        return definitionName;
    }

    /**
     * Selection and permissions must be cleared before the reload, since loading reuses selected
     * fields by ID and appends permissions.
     */
    public void setDefinitionID(String definitionID)
    {
        this.definitionID = definitionID;
        fields.clear();
        permissions.clear();
        definitionLoaded = false;
        loadDefinition();
    }

    public List<Field> getAllFields()
    {
        loadDefinition();
        return allFields;
    }

    /**
     * Loads first so the returned live list carries current columns, names and types for fields
     * the definition still offers.
     */
    public VList<Field> getFields()
    {
        loadDefinition();
        return fields;
    }

    public AndCondition getCondition()
    {
        return condition;
    }

    public void setCondition(AndCondition condition)
    {
        this.condition = condition;
    }

    /**
     * Definition permissions plus those of the selected fields only; duplicates are kept.
     */
    public List<String> getRequiredPermissions()
    {
        loadDefinition();
        List<String> perms = new ArrayList<String>(permissions);
        for(int i = 0; i < fields.size(); i++)
        {
            Field f = fields.get(i);
            if(f.getPermissions() != null)
            {
                perms.addAll(f.getPermissions());
            }
        }
        return perms;
    }
}
