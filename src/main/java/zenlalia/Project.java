/*
 * Serializable record of a project: id, name, date, examiner, assessor, description, evaluation
 * type and a list of reference strings. Custom writeObject and readObject store the fields in one
 * fixed order that both must keep. toString formats every field and needs date, evaltype and
 * references to be non-null, which the no-argument constructor ensures and the copy constructor
 * only inherits from its source.
 */
package zenlalia;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;

public class Project implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public Date date;
    public String examiner;
    public String assessor;
    public String description;
    public EvaluationType evaltype = null;
    public ArrayList<String> references = null;

    /**
     * The order here differs from the declaration order, with evaltype third; readObject reads in
     * exactly this order, so changing one without the other breaks deserialization.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(id);
        out.writeObject(name);
        out.writeObject(date);
        out.writeObject(evaltype);
        out.writeObject(examiner);
        out.writeObject(assessor);
        out.writeObject(description);
        out.writeObject(references);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        id = in.readInt();
        name = (String) in.readObject();
        date = (Date) in.readObject();
        evaltype = (EvaluationType) in.readObject();
        examiner = (String) in.readObject();
        assessor = (String) in.readObject();
        description = (String) in.readObject();
        references = (ArrayList<String>) in.readObject();
    }

    @Override
    public String toString() {
        String ret = "id: " +id+"\nname: "+ name + "\ndate: " + date.toString() + "\nevaluation type: "+evaltype.name + "\nexaminer: " + examiner + "\nassessor: " + assessor + "\ndescription: " + description+
                "\nAUDIOFILES:\n\n<references>";
        // Each reference goes on its own line after the header text.
        for(String reference:references) {
            ret = ret + "\n"+reference;
        }
        return ret;
    }

    /**
     * Shallow copy: the date, evaltype and references list are shared, so adding a reference
     * through the copy also changes the source.
     */
    public Project(Project project) {
        this.id = project.id;
        this.name = project.name;
        this.date = project.date;
        this.evaltype = project.evaltype;
        this.examiner = project.examiner;
        this.assessor = project.assessor;
        this.description = project.description;
        this.references = project.references;
    }

    /**
     * Gives every field a non-null value so toString works; id is -1 and the date is at
     * millisecond zero.
     */
    public Project() {
        this.id = -1;
        this.name = "";
        this.date = new Date(0);
        this.examiner = "";
        this.assessor = "";
        this.description = "";
        this.evaltype = new EvaluationType();
        this.references = new ArrayList<String>();
    }
}
