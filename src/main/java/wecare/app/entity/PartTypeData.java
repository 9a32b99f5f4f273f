package wecare.app.entity;

/**
 * The part type of a maintenance item. flag is the item's selection state in the grid.
 */
public class PartTypeData {
    private String Code;
    private String Name;
    private String Description;
    private boolean flag;

    public void setCode(String code) {
        Code = code;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
