/*
 * Keeps actor templates in a two-level table, first by set ID and then by each template's tag, and
 * hands out new actors by copying them. initSets must run before any other call, because every
 * other method uses the outer table. loadSet or addSet must create a set before registerTemplate
 * can store into it. Templates come from resource data parsed by Chunk, whose top-level children
 * each carry an Actor as their value.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ActorLibrary {
   private Hashtable actorSets;

   public final void initSets() {
      this.actorSets = new Hashtable();
   }

   /**
    * Returns whatever the template's copy produces for the requested set and tag; a missing set or
    * a missing tag yields null rather than an exception.
    */
   public final Actor createActor(short setId, short tag) {
      Hashtable set;
      if ((set = (Hashtable)this.actorSets.get(new Short(setId))) == null) {
         (new StringBuffer("(!!!!!) Library.createInstance - trying to create actor from NULL actor set, actor set ID: ")).append(setId).toString();
         return null;
      } else {
         Actor template;
         if ((template = (Actor)set.get(new Short(tag))) == null) {
            (new StringBuffer("TEMPLATE is NULL, actorSet: ")).append(setId).append(" actorTag: ").append(tag).toString();
            return null;
         } else {
            return template.copy(setId, tag);
         }
      }
   }

   public final void loadSet(short setId) {
      int resourceId = -1;
      // Maps each known set ID to its resource ID; any other setId leaves resourceId at -1, and
      // that value is still passed to loadResource.
      switch(setId) {
      case 101:
         resourceId = 11265;
         break;
      case 102:
         resourceId = 11266;
         break;
      case 103:
         resourceId = 11267;
         break;
      case 201:
         resourceId = 12290;
         break;
      case 202:
         resourceId = 12291;
         break;
      case 203:
         resourceId = 12292;
         break;
      case 301:
         resourceId = 13313;
         break;
      case 302:
         resourceId = 13314;
         break;
      case 303:
         resourceId = 13315;
      }

      Chunk root = Chunk.parse(GameController.canvas.loadResource(resourceId));
      Short key = new Short(setId);
      Hashtable set = new Hashtable();
      // The empty set is stored before the loop because registerTemplate looks it up by setId;
      // loading the same setId again replaces the earlier set.
      this.actorSets.put(key, set);
      Vector children = root.children;

      for(int index = 0; index < children.size(); ++index) {
         // Each top-level child's value is cast to Actor, so only actor chunks may appear at that
         // level of the resource.
         this.registerTemplate((Actor)((Chunk)children.elementAt(index)).value, setId);
      }

   }

   public final void addSet(short setId) {
      Hashtable set = new Hashtable();
      this.actorSets.put(new Short(setId), set);
   }

   /**
    * Stores the template under its own tag, replacing any earlier template with the same tag; if
    * the set does not exist yet, the lookup returns null and the put throws NullPointerException.
    */
   public final void registerTemplate(Actor template, short setId) {
      ((Hashtable)this.actorSets.get(new Short(setId))).put(new Short(template.tag), template);
   }

   public final void clearSets() {
      this.actorSets.clear();
   }

   /**
    * Returns the stored template itself rather than a copy, or null if either the set or the tag
    * is missing.
    */
   public final Actor getTemplate(short setId, short tag) {
      Hashtable set = (Hashtable)this.actorSets.get(new Short(setId));
      Actor template = null;
      if (set != null) {
         template = (Actor)set.get(new Short(tag));
      } else {
         (new StringBuffer("Library.getTemplateActor - trying to get actor from NULL actor-set, setId: ")).append(setId).toString();
      }

      return template;
   }
}
