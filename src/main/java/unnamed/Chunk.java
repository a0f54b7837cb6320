/*
 * Parses a binary resource into a tree of typed chunks, each read as a short type code followed by
 * a body whose layout depends on that type. Type -205 is a container read until the data ends.
 * Type 1 builds an Entity from raw bytes and property chunks, and type 2 pairs a key with a nested
 * chunk. Type 10 creates an actor through GameController.gameData, and the rest hold single boxed
 * values. parse returns the root, or null if the root type is unknown; a read error ends parsing
 * quietly and returns the partly filled tree.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class Chunk {
   private short type;
   public Vector children;
   public Object value;

   private Chunk(short type) {
      this.type = type;
      this.children = new Vector(4);
   }

   private void addChild(Chunk child) {
      this.children.addElement(child);
   }

   public static Chunk parse(byte[] data) {
      Chunk chunk = null;
      DataReader reader = new DataReader(data);

      try {
         if ((chunk = createChunk(reader.readShort())) != null) {
            chunk.readBody(reader);
         }
      } catch (IOException ignored) {
         ;
      } finally {
         reader.close();
      }

      return chunk;
   }

   private void readBody(DataReader reader) throws IOException {
      switch(this.type) {
      case -205:
         // Children are read until the reader runs out; an unknown child type makes no chunk and
         // its body is not consumed, so the following bytes are read as the next type code.
         while(!reader.isAtEnd()) {
            short childType = reader.readShort();
            Chunk child;
            if ((child = createChunk(childType)) != null) {
               this.addChild(child);
               child.readBody(reader);
            }
         }

         return;
      case 1: {
         short entityType = reader.readShort();
         short entityId = reader.readShort();
         short propertyCount = reader.readShort();
         // Body layout: entity type, entity ID and property count as shorts, then a byte count as
         // an int followed by that many raw bytes.
         int dataLength = reader.readInt();
         byte[] data = null;
         if (dataLength > 0) {
            data = new byte[dataLength];

            for(int index = 0; index < dataLength; ++index) {
               data[index] = reader.readByte();
            }
         }

         for(int index = 0; index < propertyCount; ++index) {
            short childType;
            Chunk child;
            // Each property must be a chunk of type 1 or 2; anything else aborts the parse with an
            // IOException.
            if ((child = createChunk(childType = reader.readShort())) == null || childType != 2 && childType != 1) {
               throw new IOException("1");
            }

            this.addChild(child);
            child.readBody(reader);
         }

         Entity entity;
         // An unknown entity type leaves value null, but the body has already been fully read, so
         // parsing of the sibling chunks continues.
         if ((entity = Entity.createEntity(entityType)) == null) {
            return;
         }

         entity.slotId = entityId;
         if (data != null) {
            entity.load(data);
         }

         // Only type 2 children are applied, each as its key plus the nested chunk's value; type 1
         // children stay in the tree without being applied.
         for(int index = 0; index < this.children.size(); ++index) {
            Chunk child;
            if ((child = (Chunk)this.children.elementAt(index)).type == 2) {
               Object[] property = (Object[])child.value;
               entity.setProperty(((Short)property[0]).shortValue(), ((Chunk)property[1]).value);
            }
         }

         this.value = entity;
         return;
      }
      case 2: {
         // Layout is a key short followed by a full nested chunk; value becomes a two-element
         // array of the boxed key and the nested chunk, which type 1 unpacks.
         short key = reader.readShort();
         short childType = reader.readShort();
         Chunk child;
         if ((child = createChunk(childType)) != null) {
            this.addChild(child);
            child.readBody(reader);
            Short boxedKey = new Short(key);
            this.value = new Object[]{boxedKey, child};
            return;
         }

         throw new IOException("2");
      }
      case 3: {
         byte byteValue = reader.readByte();
         this.value = new Byte(byteValue);
         return;
      }
      case 4: {
         short shortValue = reader.readShort();
         this.value = new Short(shortValue);
         return;
      }
      case 5: {
         int intValue = reader.readInt();
         this.value = new Integer(intValue);
         return;
      }
      case 6: {
         int first = reader.readInt();
         int second = reader.readInt();
         this.value = new int[]{first, second};
         return;
      }
      case 7: {
         byte flag = reader.readByte();
         // Any nonzero byte reads as true.
         this.value = new Boolean(flag != 0);
         return;
      }
      case 8: {
         short length;
         // A string is a short length followed by that many chars.
         char[] chars = new char[length = reader.readShort()];

         for(int index = 0; index < length; ++index) {
            chars[index] = reader.readChar();
         }

         this.value = new String(chars);
         return;
      }
      case 10: {
         short setId = reader.readShort();
         short tag = reader.readShort();
         short x = reader.readShort();
         short y = reader.readShort();
         byte priority = reader.readByte();
         Actor actor;
         // Layout: set ID, tag, x and y as shorts, then one priority byte; x and y are stored as
         // property 58 on the new actor. If createActor returns null, value is null.
         if ((actor = GameController.gameData.createActor(setId, tag)) != null) {
            actor.setProperty((short)58, new int[]{x, y});
            actor.priority = priority;
         }

         this.value = actor;
         return;
      }
      default:
         (new StringBuffer("parsing chunk type not implemetned, type: ")).append(this.type).toString();
      }
   }

   /**
    * Only the listed codes produce a chunk; any other code returns null, which parse and readBody
    * treat as a skipped or rejected chunk.
    */
   private static Chunk createChunk(short type) {
      Chunk chunk = null;
      switch(type) {
      case -205:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 10:
         chunk = new Chunk(type);
         break;
      default:
         (new StringBuffer("creatChunk doesn't handle chunks of ID: ")).append(type).toString();
      }

      return chunk;
   }
}
