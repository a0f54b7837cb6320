/*
 * Draws a list of display items shifted by an origin, plus an optional softkey bar, and turns key
 * presses into action IDs passed to an ActionHandler. Selectable sub-items are kept apart from the
 * drawn items. The sub-item at selectedIndex sees each key first and can block it; otherwise
 * handleKey maps the key to the left, right, back or side-key action, or moves the selection with
 * wrap-around. An action fires only when its ID is nonzero and a handler is set. The no-argument
 * constructor leaves items and subItems null, so the methods that use them need the handler
 * constructor.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Menu extends Actor {
   public Vector items;
   public Vector subItems;
   public byte selectedIndex;
   public ActionHandler handler;
   public boolean showsSoftkeyBar;
   public int barHeight;
   public boolean hasBackKeyAction;
   public short backKeyActionId;
   public Object backKeyActionArg;
   public short leftActionId;
   public Object leftActionArg;
   public short leftLabelId;
   public short rightActionId;
   public Object rightActionArg;
   public int rightLabelId;
   public short leftKeyActionId;
   public Object leftKeyActionArg;
   public short rightKeyActionId;
   public Object rightKeyActionArg;
   public short showActionId;
   public Object showActionArg;
   public short hideActionId;
   public Object hideActionArg;
   public boolean fireKeyLocked;
   public boolean backKeyLocked;
   public boolean anyKeyFiresLeft;
   public short originX;
   public short originY;

   public Menu() {
      this.selectedIndex = 0;
      this.showsSoftkeyBar = true;
      this.barHeight = FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(9), (long)FixedMath.ONE)) << 1;
      this.hasBackKeyAction = false;
      this.backKeyActionId = 0;
      this.leftActionId = 0;
      this.leftLabelId = 1;
      this.rightActionId = 0;
      this.rightLabelId = 1;
      this.leftKeyActionId = 0;
      this.rightKeyActionId = 0;
      this.showActionId = 0;
      this.hideActionId = 0;
      this.fireKeyLocked = false;
      this.backKeyLocked = false;
      this.anyKeyFiresLeft = false;
   }

   public Menu(ActionHandler handler) {
      this.selectedIndex = 0;
      this.showsSoftkeyBar = true;
      this.barHeight = FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(9), (long)FixedMath.ONE)) << 1;
      this.hasBackKeyAction = false;
      this.backKeyActionId = 0;
      this.leftActionId = 0;
      this.leftLabelId = 1;
      this.rightActionId = 0;
      this.rightLabelId = 1;
      this.leftKeyActionId = 0;
      this.rightKeyActionId = 0;
      this.showActionId = 0;
      this.hideActionId = 0;
      this.fireKeyLocked = false;
      this.backKeyLocked = false;
      this.anyKeyFiresLeft = false;
      this.items = new Vector(4);
      this.subItems = new Vector(1);
      this.handler = handler;
   }

   public final void updateMotion(int delta, int step) {
      for(int index = 0; index < this.items.size(); ++index) {
         ((Widget)this.items.elementAt(index)).advanceAnimation(delta);
      }

      if (!this.subItems.isEmpty()) {
         this.subItems.elementAt(this.selectedIndex);
      }

   }

   public final void addItem(Widget item) {
      this.items.addElement(item);
   }

   public final void insertItem(Widget item, int index) {
      this.items.insertElementAt(item, index);
   }

   public final void addChild(Widget child) {
      this.subItems.addElement(child);
      // The handler is passed on when a child is added; a handler assigned to this menu later is
      // not passed on to existing children by this class.
      child.setListener(this.handler);
   }

   public final void setOrigin(int x, int y) {
      this.originX = (short)x;
      this.originY = (short)y;
   }

   public final void setBackKeyAction(int actionId, Object arg) {
      this.hasBackKeyAction = true;
      this.backKeyActionId = (short)actionId;
      this.backKeyActionArg = arg;
   }

   public final void setLeftAction(int actionId, Object arg) {
      this.leftActionId = (short)actionId;
      this.leftActionArg = arg;
   }

   public final void setRightAction(int actionId, Object arg) {
      this.rightActionId = (short)actionId;
      this.rightActionArg = arg;
   }

   public final void setLeftKeyAction(short actionId, Object arg) {
      this.leftKeyActionId = actionId;
      this.leftKeyActionArg = arg;
   }

   public final void setRightKeyAction(short actionId, Object arg) {
      this.rightKeyActionId = actionId;
      this.rightKeyActionArg = arg;
   }

   public final void setShowAction(int actionId, Object arg) {
      this.showActionId = (short)actionId;
      this.showActionArg = arg;
   }

   public final void setHideAction(int actionId, Object arg) {
      this.hideActionId = (short)actionId;
      this.hideActionArg = arg;
   }

   public final void setSoftkeyLabels(int leftTextId, int rightTextId) {
      this.leftLabelId = (short)leftTextId;
      this.rightLabelId = (short)rightTextId;
   }

   public final boolean handleAnyKey() {
      // Lets any key act as the left softkey when anyKeyFiresLeft is set; the return value tells
      // the caller whether the key was used.
      if (this.anyKeyFiresLeft) {
         this.fireLeftAction();
         return true;
      } else {
         return false;
      }
   }

   public final void handleKey(int key) {
      boolean blocked = false;
      if (this.subItems.size() > 0) {
         // The selected child gets the key first, and a true result stops all menu handling below;
         // with no children, nothing blocks.
         blocked = ((Widget)this.subItems.elementAt(this.selectedIndex)).handleInput(key);
      }

      (new StringBuffer("Key press ")).append(key).append(" block: ").append(blocked).toString();
      if (!blocked) {
         // Key 27 always fires the left action; key 8 does so only while fireKeyLocked is false.
         if (key == 27 || !this.fireKeyLocked && key == 8) {
            (new StringBuffer("Left softkey press ")).append(key).toString();
            this.fireLeftAction();
         } else if (key == 4 && this.hasBackKeyAction) {
            if (this.backKeyActionId != 0 && this.handler != null) {
               this.handler.handleEvent(this.backKeyActionId, this.backKeyActionArg);
            }
         } else if (key != 29 && (this.backKeyLocked || key != 4)) {
            if (key == 2) {
               this.fireLeftKeyAction();
            } else if (key == 5) {
               this.fireRightKeyAction();
            } else if (key == 1) {
               // Moving up wraps from the first child to the last, so with 3 children and
               // selectedIndex 0 the index becomes 2. The old child is deselected before the index
               // changes, and the new one is selected after.
               if (this.subItems.size() > 0) {
                  ((Widget)this.subItems.elementAt(this.selectedIndex)).selected = false;
                  --this.selectedIndex;
                  if (this.selectedIndex < 0) {
                     this.selectedIndex = (byte)(this.subItems.size() - 1);
                  }

                  ((Widget)this.subItems.elementAt(this.selectedIndex)).selected = true;
               }
            } else if (key == 6 && this.subItems.size() > 0) {
               ((Widget)this.subItems.elementAt(this.selectedIndex)).selected = false;
               // Moving down wraps from the last child back to 0; with 3 children, index 2 becomes
               // 0.
               ++this.selectedIndex;
               if (this.selectedIndex >= this.subItems.size()) {
                  this.selectedIndex = 0;
               }

               ((Widget)this.subItems.elementAt(this.selectedIndex)).selected = true;
            }
         } else {
            this.fireRightAction();
         }
      }

   }

   public final void fireShowAction() {
      if (this.showActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.showActionId, this.showActionArg);
      }

   }

   public final void fireHideAction() {
      if (this.hideActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.hideActionId, this.hideActionArg);
      }

   }

   private void fireLeftAction() {
      if (this.leftActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.leftActionId, this.leftActionArg);
      }

   }

   private void fireRightAction() {
      if (this.rightActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.rightActionId, this.rightActionArg);
      }

   }

   private void fireLeftKeyAction() {
      if (this.leftKeyActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.leftKeyActionId, this.leftKeyActionArg);
      }

   }

   private void fireRightKeyAction() {
      if (this.rightKeyActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.rightKeyActionId, this.rightKeyActionArg);
      }

   }

   public final void render(Graphics g, TextRenderer text) {
      // Items are drawn in the shifted space, and the shift is undone before the bar so the bar
      // uses screen coordinates.
      g.translate(this.originX, this.originY);

      for(int index = 0; index < this.items.size(); ++index) {
         ((Widget)this.items.elementAt(index)).render(g, text);
      }

      g.translate(-this.originX, -this.originY);
      if (this.showsSoftkeyBar) {
         this.renderBar(g, text);
      }

   }

   private void renderBar(Graphics g, TextRenderer text) {
      g.setColor(0);
      // The bar is a black strip across the bottom of the screen, with the sprite from getFrame
      // drawn just above it.
      g.fillRect(0, ScreenScale.screenHeight - this.barHeight, ScreenScale.screenWidth, this.barHeight);
      Sprite sprite;
      (sprite = GameController.instance.getFrame(30, 11)).draw(g, 0, ScreenScale.screenHeight - this.barHeight - sprite.height, 0);
      // The label text sits a quarter of the bar height above the screen bottom, and labels are
      // placed 4 pixels in from each edge.
      int textY = ScreenScale.screenHeight - (this.barHeight >> 2);
      int rightX = ScreenScale.screenWidth - 4;
      // a value of 1 means no softkey label
      if (this.leftLabelId != 1) {
         text.drawString(g, text.getText(this.leftLabelId), 4, textY, 36);
      }

      if (this.rightLabelId != 1) {
         text.drawString(g, text.getText(this.rightLabelId), rightX, textY, 40);
      }

   }
}
