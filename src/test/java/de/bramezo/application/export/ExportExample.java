/*
 * Loads the sample rows, prints the export definitions and every field of the customers
 * definition, picks five fields by definition id, keeps only rows whose ORT equals Berlin and
 * prints the resulting CSV. Fields are added and the condition is set before export, which writes
 * the file it returns.
 */
package de.bramezo.application.export;

import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The module's example: exports the sample plugin's customers who live in Berlin.
 */
public class ExportExample
{
    public static void main(String[] args) throws Exception
    {
        // RUNSCRIPT runs sample.sql from the class path on the shared connection, so the tables
        // hold the sample rows.
        EntityManager.getDefaultEntityManager().getConnection().createStatement().execute("RUNSCRIPT FROM 'classpath:/sample.sql'");
        System.out.println("Export definitions: " + Export.getExportDefinitions());
        Export export = new Export("customers");
        System.out.println("Definition: " + export.getDefinitionName());
        List<String> chosen = Arrays.asList("ANREDE", "NACHNAME", "ORT", "COMPANY", "HOURS");
        FieldCondition city = new FieldCondition();
        for(Field field : export.getAllFields())
        {
            System.out.println("  " + field.getDefinitionID() + ": " + field.getName() + " (" + field.getColumn() + ", " + field.getType().getSimpleName() + ")");
            if(chosen.contains(field.getDefinitionID()))
            {
                export.addField(field);
            }
            // The ORT field of the definition carries the column and type that the condition turns
            // into SQL.
            if(field.getDefinitionID().equals("ORT"))
            {
                city.setField(field);
            }
        }
        System.out.println("Chosen fields: " + chosen);
        System.out.println("Required permissions: " + export.getRequiredPermissions());
        city.setOperator(Operator.EQUAL);
        city.getValue().setValue("Berlin");
        export.getCondition().add(city);
        System.out.println("Condition:" + export.getCondition().getSQL());
        // With false, only the added fields are exported.
        File file = export.export(false);
        System.out.print(new String(Files.readAllBytes(file.toPath())));
    }
}
