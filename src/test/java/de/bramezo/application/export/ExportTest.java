/*
 * JUnit tests of exporting the customers definition against the sample rows: the listed
 * definitions, how chosen fields merge with the definition, the permissions required, the SQL that
 * conditions produce, the CSV written for chosen or all fields, recovery after a failed export,
 * and what each object hands a validation collector. All tests share the connection of
 * EntityManager, filled once before the class.
 */
package de.bramezo.application.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.util.Time;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExportTest
{
    @BeforeClass
    public static void loadSampleRows() throws Exception
    {
        // Runs once for the class, and the tests expect exactly these rows.
        EntityManager.getDefaultEntityManager().getConnection().createStatement().execute("RUNSCRIPT FROM 'classpath:/sample.sql'");
    }

    @Test
    public void listsTheNamedDefinitions()
    {
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("Kunden", "customers");
        // Maps display name to definition id; only Kunden is expected.
        assertEquals(expected, Export.getExportDefinitions());
    }

    @Test
    public void loadsTheDefinitionsOfOneIdMerged()
    {
        Field note = chosen("NOTE");
        Export export = new Export("customers");
        export.addField(note);
        assertEquals("Kunden", export.getDefinitionName());
        List<Field> fields = export.getAllFields();
        // Ten fields are expected in this order, with Ort first and the Time field at index 7.
        assertEquals(10, fields.size());
        assertEquals("Ort", fields.get(0).getName());
        assertEquals("c.ORT", fields.get(0).getColumn());
        assertEquals(String.class, fields.get(0).getType());
        assertEquals(Time.class, fields.get(7).getType());
        // The field passed to addField, which had only a definition id, is the same object in the
        // list and has gained the definition's name and column.
        assertSame(note, fields.get(9));
        assertEquals("Notiz", note.getName());
        assertEquals("n.TEXT", note.getColumn());
    }

    @Test
    public void requiresTheDefinitionsAndTheChosenFieldsPermissions()
    {
        Export export = new Export("customers");
        export.addField(chosen("COMPANY"));
        export.addField(chosen("ORT"));
        // Expects exactly this order, which is not the order in which COMPANY and ORT were added.
        assertEquals(Arrays.asList("export", "customer.read", "company.read"), export.getRequiredPermissions());
    }

    @Test
    public void turnsConditionsIntoSQL()
    {
        // Single quotes in strings are doubled, so O'Brien becomes 'O''Brien'.
        FieldCondition name = condition(field("c.NAME", String.class), Operator.EQUAL, "O'Brien");
        FieldCondition like = condition(field("c.NAME", String.class), Operator.LIKE, "Mei");
        // A Double value is trimmed and written unquoted: ' 12.50 ' becomes 12.50.
        FieldCondition hours = condition(field("c.HOURS", Double.class), Operator.GREATER, " 12.50 ");
        FieldCondition birthday = condition(field("c.BIRTHDAY", Date.class), Operator.LESS, "1980-01-01");
        // IN splits the value on semicolons and quotes each part: a;b becomes ('a', 'b').
        FieldCondition company = condition(field("c.COMPANY", Company.class), Operator.IN, "a;b");
        OrCondition or = new OrCondition();
        or.add(like);
        or.add(hours);
        // A null member is expected to be left out of the SQL.
        or.add(null);
        AndCondition and = new AndCondition();
        and.add(name);
        and.add(or);
        and.add(birthday);
        and.add(company);
        // Each group is wrapped as ' (' and ') ' with its members joined by AND or OR, hence the
        // double spaces around the nested OR group; LIKE wraps the value in %.
        assertEquals(" (c.NAME = 'O''Brien' AND  (c.NAME LIKE '%Mei%' OR c.HOURS > 12.50)  AND c.BIRTHDAY < '1980-01-01'"
            + " AND c.COMPANY IN ('a', 'b')) ", and.getSQL());
        and.remove(birthday);
        or.remove(hours);
        // After the removals, a group with one member keeps its brackets.
        assertEquals(" (c.NAME = 'O''Brien' AND  (c.NAME LIKE '%Mei%')  AND c.COMPANY IN ('a', 'b')) ", and.getSQL());
        // An Integer column value is still quoted, as '4'.
        assertEquals("c.ID < '4'", condition(field("c.ID", Integer.class), Operator.LESS, "4").getSQL());
        // A dollar sign and a backslash pass through unchanged, so quote doubling must not treat
        // them as special.
        assertEquals("c.NAME = 'US$ 5 \\ Stk'", condition(field("c.NAME", String.class), Operator.EQUAL, "US$ 5 \\ Stk").getSQL());
    }

    @Test
    public void exportsTheChosenFieldsOfTheMatchingRows() throws Exception
    {
        Field name = chosen("NACHNAME");
        Export export = new Export("customers");
        export.addField(chosen("NOTE"));
        export.addField(chosen("BIRTHDAY"));
        export.addField(chosen("ORT"));
        export.addField(name);
        export.getCondition().add(condition(name, Operator.LIKE, "eie"));
        export.getCondition().add(condition(field("c.ANREDE", Salutation.class), Operator.EQUAL, "1"));
        // Columns follow definition order, not the order of adding; each value is double-quoted
        // with inner quotes doubled and separated by semicolons, and the salutation condition
        // matches id 1.
        assertEquals(Arrays.asList("\"Nachname\";\"Ort\";\"Geburtstag\";\"Notiz\"",
            "\"Meier\";\"Berlin\";\"" + birthday() + "\";\"says \"\"hi\"\"\""), read(export.export(false)));
    }

    @Test
    public void exportsAllFieldsAddressFirst() throws Exception
    {
        // Missing values are written as empty quotes; the salutation id prints as its name and the
        // hours print through Time as 01:30.
        assertEquals(Arrays.asList("\"Anrede\";\"Vorname\";\"Nachname\";\"Strasse\";\"PLZ\";\"Ort\";\"Firma\";\"Geburtstag\";\"Notiz\";\"Stunden\"",
            "\"Frau\";\"Eva\";\"O'Brien\";\"Ringweg 2\";\"80331\";\"Muenchen\";\"\";\"\";\"\";\"\"",
            "\"Herr\";\"Hans\";\"Meier\";\"Hauptstr. 1\";\"10115\";\"Berlin\";\"Acme \"\"Tools\"\"\";\"" + birthday() + "\";\"says \"\"hi\"\"\";\"01:30\""),
            read(new Export("customers").export(true)));
    }

    @Test
    public void rollsBackAFailedExportAndGoesOn() throws Exception
    {
        Export export = new Export("customers");
        export.addField(chosen("ORT"));
        export.getCondition().add(condition(field("c.MISSING", String.class), Operator.EQUAL, "x"));
        try
        {
            export.export(false);
            fail();
        }
        catch(SQLException e)
        {
        }
        // With the condition cleared after the SQLException, the shared connection must still
        // serve a working export.
        export.setCondition(new AndCondition());
        assertEquals(Arrays.asList("\"Ort\"", "\"Berlin\"", "\"Muenchen\""), read(export.export(false)));
    }

    @Test
    public void handsTheCollectorItsValidateables()
    {
        Export export = new Export("customers");
        assertEquals(Arrays.asList(export.getName(), export.getFields()), export.getValidateableObjectsForCollector());
        assertEquals(Arrays.asList(export.getFields()), export.getValidateableObjectContainersForCollector(true));
        FieldCondition condition = condition(field("c.NAME", String.class), Operator.EQUAL, "x");
        AndCondition and = new AndCondition();
        and.add(condition);
        List<?> list = and.getValidateableObjectContainersForCollector(true).get(0).getValidateableObjectContainersForCollector(true);
        assertEquals(Arrays.asList(condition), list);
        assertEquals(Arrays.asList(condition.getValue()), condition.getValidateableObjectsForCollector());
    }

    private Field chosen(String definitionID)
    {
        Field field = new Field();
        field.setDefinitionID(definitionID);
        return field;
    }

    private Field field(String column, Class<?> type)
    {
        Field field = new Field();
        field.setColumn(column);
        field.setType(type);
        return field;
    }

    private FieldCondition condition(Field field, Operator operator, String value)
    {
        FieldCondition condition = new FieldCondition();
        condition.setField(field);
        condition.setOperator(operator);
        condition.getValue().setValue(value);
        return condition;
    }

    private String birthday()
    {
        // Formats with the JVM's default medium date style, so the expected text follows the
        // locale of the run.
        return DateFormat.getDateInstance().format(java.sql.Date.valueOf("1970-05-01"));
    }

    /**
     * Gives the lines of a CSV file, the header first and the rows sorted.
     */
    private List<String> read(File file) throws Exception
    {
        List<String> lines = Files.readAllLines(file.toPath());
        // Row order from the database is not fixed, so only the lines after the header are sorted,
        // in place.
        Collections.sort(lines.subList(1, lines.size()));
        return lines;
    }
}
