package wecare.app.datamodel;

/**
 * Base of the rows kept through xUtils: holds the auto-increment primary key column "id", which
 * xUtils fills by reflection.
 */
public class EntityBase {
    protected int id;
}
