package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Menu extends Actor {
   public Vector items;
   public Vector subItems;
   public byte selectedIndex;
   public ActionHandler handler;
   public boolean focused;
   public int barHeight;
   public boolean hasSideAction;
   public short sideActionId;
   public Object sideActionArg;
   public short leftActionId;
   public Object leftActionArg;
   public short upActionId;
   public short downActionId;
   public Object downActionArg;
   public int rightActionId;
   public short fireActionId;
   public Object fireActionArg;
   public short okActionId;
   public Object okActionArg;
   public short backActionId;
   public Object backActionArg;
   public short extraActionId;
   public Object extraActionArg;
   public boolean leftLocked;
   public boolean rightLocked;
   public boolean confirmed;
   public short originX;
   public short originY;

   public Menu() {
      this.selectedIndex = 0;
      this.focused = true;
      this.barHeight = FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(9), (long)FixedMath.ONE)) << 1;
      this.hasSideAction = false;
      this.sideActionId = 0;
      this.leftActionId = 0;
      this.upActionId = 1;
      this.downActionId = 0;
      this.rightActionId = 1;
      this.fireActionId = 0;
      this.okActionId = 0;
      this.backActionId = 0;
      this.extraActionId = 0;
      this.leftLocked = false;
      this.rightLocked = false;
      this.confirmed = false;
   }

   public Menu(ActionHandler handler) {
      this.selectedIndex = 0;
      this.focused = true;
      this.barHeight = FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(9), (long)FixedMath.ONE)) << 1;
      this.hasSideAction = false;
      this.sideActionId = 0;
      this.leftActionId = 0;
      this.upActionId = 1;
      this.downActionId = 0;
      this.rightActionId = 1;
      this.fireActionId = 0;
      this.okActionId = 0;
      this.backActionId = 0;
      this.extraActionId = 0;
      this.leftLocked = false;
      this.rightLocked = false;
      this.confirmed = false;
      this.items = new Vector(4);
      this.subItems = new Vector(1);
      this.handler = handler;
   }

   public final void updateMotion(int delta, int step) {
      for(int index = 0; index < this.items.size(); ++index) {
         ((Widget)this.items.elementAt(index)).sendToSprite(delta);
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
      child.setListener(this.handler);
   }

   public final void setOrigin(int x, int y) {
      this.originX = (short)x;
      this.originY = (short)y;
   }

   public final void setSideAction(int actionId, Object arg) {
      this.hasSideAction = true;
      this.sideActionId = (short)actionId;
      this.sideActionArg = arg;
   }

   public final void addAction(int actionId, Object arg) {
      this.leftActionId = (short)actionId;
      this.leftActionArg = arg;
   }

   public final void setUpAction(int actionId, Object arg) {
      this.downActionId = (short)actionId;
      this.downActionArg = arg;
   }

   public final void setDownAction(short actionId, Object arg) {
      this.fireActionId = actionId;
      this.fireActionArg = arg;
   }

   public final void setFireAction(short actionId, Object arg) {
      this.okActionId = actionId;
      this.okActionArg = arg;
   }

   public final void setOkAction(int actionId, Object arg) {
      this.backActionId = (short)actionId;
      this.backActionArg = arg;
   }

   public final void setBackAction(int actionId, Object arg) {
      this.extraActionId = (short)actionId;
      this.extraActionArg = arg;
   }

   public final void setIntParam(int leftTextId, int rightTextId) {
      this.upActionId = (short)leftTextId;
      this.rightActionId = (short)rightTextId;
   }

   public final boolean processPointer() {
      if (this.confirmed) {
         this.fireLeftAction();
         return true;
      } else {
         return false;
      }
   }

   public final void handleAction(int key) {
      boolean blocked = false;
      if (this.subItems.size() > 0) {
         blocked = ((Widget)this.subItems.elementAt(this.selectedIndex)).handleInput(key);
      }

      (new StringBuffer("Key press ")).append(key).append(" block: ").append(blocked).toString();
      if (!blocked) {
         if (key == 27 || !this.leftLocked && key == 8) {
            (new StringBuffer("Left softkey press ")).append(key).toString();
            this.fireLeftAction();
         } else if (key == 4 && this.hasSideAction) {
            if (this.sideActionId != 0 && this.handler != null) {
               this.handler.handleEvent(this.sideActionId, this.sideActionArg);
            }
         } else if (key != 29 && (this.rightLocked || key != 4)) {
            if (key == 2) {
               this.fireLeftKeyAction();
            } else if (key == 5) {
               this.fireRightKeyAction();
            } else if (key == 1) {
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

   public final void fireSideAction() {
      if (this.backActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.backActionId, this.backActionArg);
      }

   }

   public final void fireExtraAction() {
      if (this.extraActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.extraActionId, this.extraActionArg);
      }

   }

   private void fireLeftAction() {
      if (this.leftActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.leftActionId, this.leftActionArg);
      }

   }

   private void fireRightAction() {
      if (this.downActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.downActionId, this.downActionArg);
      }

   }

   private void fireLeftKeyAction() {
      if (this.fireActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.fireActionId, this.fireActionArg);
      }

   }

   private void fireRightKeyAction() {
      if (this.okActionId != 0 && this.handler != null) {
         this.handler.handleEvent(this.okActionId, this.okActionArg);
      }

   }

   public final void render(Graphics g, TextRenderer text) {
      g.translate(this.originX, this.originY);

      for(int index = 0; index < this.items.size(); ++index) {
         ((Widget)this.items.elementAt(index)).render(g, text);
      }

      g.translate(-this.originX, -this.originY);
      if (this.focused) {
         this.renderBar(g, text);
      }

   }

   private void renderBar(Graphics g, TextRenderer text) {
      g.setColor(0);
      g.fillRect(0, ScreenScale.screenHeight - this.barHeight, ScreenScale.screenWidth, this.barHeight);
      Sprite sprite;
      (sprite = GameController.tablesInstance.getFrame(30, 11)).draw(g, 0, ScreenScale.screenHeight - this.barHeight - sprite.height, 0);
      int leftX = 0;
      int textY = ScreenScale.screenHeight - (this.barHeight >> 2);
      int rightX = ScreenScale.screenWidth - 4;
      // a value of 1 means no softkey label
      if (this.upActionId != 1) {
         text.drawString(g, text.getText(this.upActionId), 4, textY, 36);
      }

      if (this.rightActionId != 1) {
         text.drawString(g, text.getText(this.rightActionId), rightX, textY, 40);
      }

   }
}
