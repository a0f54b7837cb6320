/*
 * Holds the state every entity shares and a factory that turns a numeric type id into an Entity or
 * one of its subclasses. Loaders assign fields through setProperty by property code, and load is
 * an empty hook that subclasses may override to read region data.
 */
package unnamed;

/**
 * Base class for game entities, created by type id.
 */
public class Entity {
    
//
// common entity state
    public short classId = -1;
    
    
//
// archetype state    
    
    // sprite anim
    public short slotId;
    /**
     * Assigned through setProperty with property code 11.
     */
    public short tag;
        
//
// common behavior methods
    
    public void setProperty(int type, Object arg) {
        switch(type) {
            
            case 11:
                // The argument must be a Short: any other type throws ClassCastException, and null
                // throws NullPointerException.
                tag = ((Short)arg).shortValue();
                break;
            
            default:
                break;
        }
        
    }

    public void load(byte[] regionData) { }   
    
    //{{ FACTORY
    public static Entity createEntity(int type) {
        Entity res = null;
        
        // Only type ids 1, 2, 112 and 113 create an object; any other id returns null, so callers
        // must check the result.
        switch (type) {
            case 1:
                res = new Entity();
                break;
                
            case 2:
                res = new Actor();
                break;
                
            case 112:
                res = new Building();
                break;

            
            case 113:
                res = new ShapeGroup();
                break;
            
            default:
                new StringBuffer("------ (!!!) creating entity of given type not implemented, entity classID: ").append(type).toString();
                break;
                
        } // end switch
        
        return res;
        
    }
    //}}

}
