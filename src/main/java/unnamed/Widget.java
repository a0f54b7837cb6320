/*
 * Holds the state and behaviour of several kinds of UI element in one class, chosen by the kind
 * byte that each static factory sets: underline, sprite, text label, cycling choice, selectable
 * scroll list, scroll-only text list, text container, and a three-character selector. render,
 * getWidth, getHeight, handleInput and setPosition switch on that kind to reach the private
 * helpers for each element. Callers set originX/originY, and setAnchor turns them into
 * screenX/screenY using the Graphics anchor bits and the element's size. List kinds keep their
 * children in a Vector and rebuild cached sizes in a fixed order: content size, then visible
 * range, then layoutChildren, which reads what the first two computed. Text lists are filled by
 * layoutText, which splits text at line breaks and word-wraps each piece into one child per line.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Widget {
   /**
    * Chosen only by the constructor. The factories use 0 underline, 1 sprite, 2 text, 3 choice, 4
    * scroll list, 5 text list, 6 container and 7 selector; every dispatch switch keys on this
    * value.
    */
   private byte kind;
   /**
    * drawText switches to this font only when it differs from 31 and always ends on 31; font 54
    * makes computeFieldHeight use the canvas line height instead of a plate height.
    */
   public short fontId = 31;
   public ActionHandler listener;
   public short actionId = -1;
   public Object actionData;
   public short originX;
   public short originY;
   public short screenX;
   public short screenY;
   /**
    * Graphics TOP|LEFT (16|4), so screenX/screenY equal the origin until other flags are set.
    */
   public int anchorFlags = 20;
   public boolean selected;
   public short scrollOffset;
   /**
    * A fixed-point fraction of the scaled screen width; measureLength multiplies it in to get an
    * underline's pixel width.
    */
   private int baseWidth = FixedMath.NINE_TENTHS - FixedMath.TENTH;
   private short width;
   private boolean showUnderline = true;
   /**
    * Shared by every selector; loadCharSet must run before createSelector, because initChars
    * indexes into it.
    */
   private static char[] charSet;
   private char[] chars;
   /**
    * Selector slot (0..2) that the arrows point at and that up/down changes.
    */
   private int cursorIndex = 0;
   /**
    * Per slot, the position in charSet of the shown character; chars mirrors these entries.
    */
   private int[] charIndices;
   public String value;
   /**
    * Horizontal step between selector characters; computeSelectorHeight also counts it twice.
    */
   private int charSpacing = ScreenScale.scaledHeightPixels(30);
   public short textId = 0;
   /**
    * When set, only the characters from rangeStart up to rangeEnd of the resolved text are
    * measured and drawn.
    */
   public boolean hasRange;
   public short rangeStart;
   public short rangeEnd;
   public String text = null;
   public boolean showPlate = true;
   /**
    * -1 means not cached. computeTextWidth returns any value above -1 unchanged, so a factory that
    * fills it fixes the width for good.
    */
   public short cachedTextWidth = -1;
   public Position position;
   /**
    * A value above 0 makes the widget draw and advance the animation in that slot; otherwise the
    * static sprite at position is drawn.
    */
   public int animSlot;
   private byte choiceIndex = 0;
   private short[] choices;
   /**
    * When not -1, left/right on a choice sends this id and the new index to the listener.
    */
   public short eventId = -1;
   public Vector children;
   /**
    * The child whose selected flag is set in MODE_SELECT; key handling forwards to it.
    */
   public Widget focused;
   public short viewWidth;
   public short viewHeight;
   /**
    * Always viewHeight minus twice padding; each setter that changes either one recomputes it.
    */
   public short innerHeight;
   public short itemSpacing = 3;
   public short padding = 0;
   public byte scrollIndex;
   public byte selectedIndex;
   /**
    * Number of children, counted from scrollIndex, that fit in innerHeight; visibleSize is their
    * height including the spacing between them.
    */
   public short visibleCount;
   public short visibleSize;
   /**
    * Sum of all child heights plus itemSpacing between neighbours; it can be negative with
    * negative spacing or no children.
    */
   public short contentSize;
   public boolean hasBackground = false;
   public int backgroundColor = 0;
   public int borderColor = 15463673;
   /**
    * The mode constants are compared by value against mode.
    */
   public static byte MODE_SELECT = 0;
   public static byte MODE_SCROLL_ONLY = 1;
   public byte mode;
   /**
    * Text resource that layoutText wraps when literalText is null; resolvedText holds its string
    * only while layoutText runs.
    */
   private int textResId;
   private String literalText;
   private String resolvedText;

   /**
    * Instances come only from the static factories, which fill in the fields each kind reads.
    */
   private Widget(byte type) {
      this.literalText = null;
      this.mode = MODE_SELECT;
      this.kind = type;
   }

   /**
    * Kinds 4 and 5 share one drawing routine; any other kind value draws nothing.
    */
   public final void render(Graphics graphics, TextRenderer textRenderer) {
      switch(this.kind) {
         case 0:
            drawUnderline(graphics);
            return;
         case 1:
            drawSprite(graphics);
            return;
         case 2:
            drawText(graphics, textRenderer);
            return;
         case 3:
            drawChoiceWithLabel(graphics, textRenderer);
            return;
         case 4:
         case 5:
            drawScrollList(graphics, textRenderer);
            return;
         case 6:
            drawChildren(graphics, textRenderer);
            return;
         case 7:
            drawSelector(graphics, textRenderer);
      }

   }

   /**
    * The selector kind (7) has no case here, so its width is 0; list and container widths are
    * whatever view width was last set.
    */
   public final short getWidth() {
      short size = 0;
      switch(this.kind) {
         case 0:
            size = this.width;
            break;
         case 1:
            size = getSpriteWidth();
            break;
         case 2:
         case 3:
            size = computeTextWidth();
            break;
         case 4:
         case 5:
            size = this.viewWidth;
            break;
         case 6:
            size = this.viewWidth;
      }

      return size;
   }

   /**
    * A container's height defaults to 38 scaled pixels set by createContainer; list heights come
    * from the view-size setters.
    */
   public final short getHeight() {
      short size = 0;
      switch(this.kind) {
         case 0:
            size = getDefaultHeight();
            break;
         case 1:
            size = getSpriteHeight();
            break;
         case 2:
         case 3:
            size = computeFieldHeight();
            break;
         case 4:
         case 5:
            size = this.viewHeight;
            break;
         case 6:
            size = this.viewHeight;
            break;
         case 7:
            size = computeSelectorHeight();
      }

      return size;
   }

   /**
    * Only sprites with a positive slot advance, and not while the controller is paused; a slot
    * that returns no animation is skipped.
    */
   public final void advanceAnimation(int ms) {
      switch(this.kind) {
         case 1:
            AnimPlayer anim;
            if(this.animSlot > 0 && (anim = GameController.instance.getAnimation(this.animSlot)) != null && !GameController.instance.paused) {
               anim.advance(ms);
            }
         default:
      }
   }

   /**
    * A scroll list passes the handler to the children it has now; children added later keep their
    * own listener.
    */
   public final void setListener(ActionHandler handler) {
      switch(this.kind) {
         case 4:
            setListenerAll(handler);
            return;
         default:
            this.listener = handler;
      }
   }

   /**
    * The bits are the Graphics anchor constants; LEFT (4) wins over RIGHT (8) and HCENTER (1), and
    * TOP (16) over BOTTOM (32) and VCENTER (2). Example: originX 100, width 40 and HCENTER give
    * screenX 80. For lists the width is the view width, so call this after setting the size.
    */
   public final void setAnchor(int flags) {
      if((flags & 4) == 0) {
         if((flags & 8) != 0) {
            this.screenX = (short)(this.originX - this.getWidth());
         } else if((flags & 1) != 0) {
            this.screenX = (short)(this.originX - (this.getWidth() >> 1));
         } else {
            this.screenX = this.originX;
         }
      } else {
         this.screenX = this.originX;
      }

      if((flags & 16) == 0) {
         if((flags & 32) != 0) {
            this.screenY = (short)(this.originY - this.getHeight());
         } else if((flags & 2) != 0) {
            this.screenY = (short)(this.originY - (this.getHeight() >> 1));
         } else {
            this.screenY = this.originY;
         }
      } else {
         this.screenY = this.originY;
      }

      this.anchorFlags = flags;
   }

   /**
    * Lists also lay out their children again, since the children's positions are derived from the
    * list's screen position.
    */
   public final void setPosition(int x, int y) {
      switch(this.kind) {
         case 4:
         case 5:
            placeAndLayout(x, y);
            return;
         default:
            placeAt(x, y);
      }
   }

   private void placeAt(int x, int y) {
      this.originX = (short)x;
      this.originY = (short)y;
      setAnchor(this.anchorFlags);
   }

   /**
    * Same dispatch as setPosition, but x and y are fixed-point values scaled by the screen
    * factors.
    */
   public final void setPositionScaled(int x, int y) {
      switch(this.kind) {
         case 4:
         case 5:
            placeScaledAndLayout(x, y);
            return;
         default:
            placeScaled(x, y);
      }
   }

   /**
    * The scaled fixed-point product is truncated to an integer, then to short, before anchoring.
    */
   private void placeScaled(int x, int y) {
      int scaledX = FixedMath.multiply((long)x, (long)ScreenScale.fixedWidth);
      int scaledY = FixedMath.multiply((long)y, (long)ScreenScale.fixedHeight);
      this.originX = (short)FixedMath.toInt(scaledX);
      this.originY = (short)FixedMath.toInt(scaledY);
      setAnchor(this.anchorFlags);
   }

   public final void setAction(short id, Object data) {
      this.actionId = id;
      this.actionData = data;
   }

   /**
    * Kinds 0, 1, 2 and 6 fall to the common handler, which reacts only to keys 8 and 27.
    */
   public final boolean handleInput(int key) {
      boolean handled;
      switch(this.kind) {
         case 3:
            handled = handleChoiceKey(key);
            break;
         case 4:
            handled = handleListKey(key);
            break;
         case 5:
            handled = handleStaticKey(key);
            break;
         case 6:
         default:
            handled = handleCommonKey(key);
            break;
         case 7:
            handled = handleSelectorKey(key);
      }

      return handled;
   }

   /**
    * Case 27 falls into default, so both keys 8 and 27 return true after firing.
    */
   private boolean handleCommonKey(int key) {
      boolean handled = false;
      switch(key) {
         case 8:
         case 27:
            fireAction();
            handled = true;
         default:
            return handled;
      }
   }

   /**
    * A choice treats activation as key 5 and steps forward. Trace: key 8 on a choice goes to
    * handleChoiceKey, then handleCommonKey, then here, then handleChoiceKey(5); that inner call
    * advances and sends eventId, while actionId is never sent. Other kinds need both an action id
    * other than -1 and a listener.
    */
   private void fireAction() {
      switch(this.kind) {
         case 3:
            handleChoiceKey(5);
            return;
         default:
            if(this.actionId != -1 && this.listener != null) {
               this.listener.handleEvent(this.actionId, this.actionData);
            }

      }
   }

   /**
    * Creates a kind-0 line widget whose width is fixed at creation from the current screen scale.
    */
   private static Widget createUnderlined(boolean underline) {
      Widget widget;
      (widget = new Widget((byte)0)).showUnderline = underline;
      widget.measureLength();
      return widget;
   }

   private void measureLength() {
      int scaledWidth = FixedMath.multiply((long)ScreenScale.fixedWidth, (long)this.baseWidth);
      this.width = (short)FixedMath.toInt(scaledWidth);
   }

   /**
    * The line sits halfway down the fixed height of 9, i.e. 4 pixels below screenY, and spans
    * width pixels from screenX.
    */
   private void drawUnderline(Graphics graphics) {
      if(this.showUnderline) {
         int posY = this.screenY + (this.getHeight() >> 1);
         graphics.setColor(15463673);
         graphics.drawLine(this.screenX, posY, this.screenX + this.width, posY);
      }

   }

   private static short getDefaultHeight() {
      return (short)9;
   }

   /**
    * Fills the shared selector alphabet from text resource 101; it returns true whatever the text
    * is.
    */
   public static boolean loadCharSet() {
      charSet = GameController.canvas.getText(101).toCharArray();
      return true;
   }

   public static Widget createSelector() {
      Widget widget;
      (widget = new Widget((byte)7)).initChars();
      return widget;
   }

   /**
    * Room for an arrow above and below plus two spacings and a 9-pixel line. Example: arrow height
    * 10, spacing 20 gives 20 + 40 + 9 = 69.
    */
   private short computeSelectorHeight() {
      Sprite arrow = GameController.instance.getSprite(CampaignScreen.upArrowIcon);
      int height = arrow.height << 1;
      height += this.charSpacing << 1;
      height += 9;
      return (short)height;
   }

   /**
    * Starts the three slots on the first three entries of charSet, so charSet needs at least three
    * characters.
    */
   private void initChars() {
      this.charIndices = new int[3];
      this.charIndices[0] = 0;
      this.charIndices[1] = 1;
      this.charIndices[2] = 2;
      this.chars = new char[3];
      this.chars[0] = charSet[this.charIndices[0]];
      this.chars[1] = charSet[this.charIndices[1]];
      this.chars[2] = charSet[this.charIndices[2]];
   }

   /**
    * Characters are drawn at originX - spacing, originX and originX + spacing with anchor 3
    * (HCENTER|VCENTER); the arrows sit one line height above and below the slot at cursorIndex.
    * Only the origin is used, not screenX/screenY.
    */
   private void drawSelector(Graphics graphics, TextRenderer textRenderer) {
      int spacing = this.charSpacing;

      for(int index = 0; index < this.chars.length; ++index) {
         StringBuffer buffer;
         (buffer = new StringBuffer()).append(this.chars[index]);
         textRenderer.setFont(GameController.instance.getFont(this.fontId));
         textRenderer.drawString(graphics, buffer, this.originX + spacing * (index - 1), this.originY, 3);
      }

      Sprite upArrow = GameController.instance.getSprite(CampaignScreen.upArrowIcon);
      Sprite downArrow = GameController.instance.getSprite(CampaignScreen.downArrowIcon);
      upArrow.draw(graphics, this.originX + spacing * (this.cursorIndex - 1), this.originY - textRenderer.lineHeight(), 0);
      downArrow.draw(graphics, this.originX + spacing * (this.cursorIndex - 1), this.originY + textRenderer.lineHeight(), 0);
   }

   /**
    * Key 1 and key 6 step the slot's character forward and back; keys 5 and 2 move the cursor
    * right and left. value is rebuilt after every key, recognised or not, and false is always
    * returned.
    */
   private boolean handleSelectorKey(int key) {
      switch(key) {
         case 1:
            this.moveSelector(1, true);
            break;
         case 2:
            this.moveSelector(-1, false);
            break;
         case 5:
            this.moveSelector(1, false);
            break;
         case 6:
            this.moveSelector(-1, true);
      }

      StringBuffer buffer;
      (buffer = new StringBuffer()).append(this.chars[0]);
      buffer.append(this.chars[1]);
      buffer.append(this.chars[2]);
      this.value = buffer.toString();
      return false;
   }

   /**
    * Both moves wrap around. Example with 10 characters: index 9 plus 1 exceeds 9 and becomes 0,
    * and cursor 0 minus 1 becomes 2.
    */
   private void moveSelector(int offset, boolean changeIndex) {
      if(changeIndex) {
         this.charIndices[this.cursorIndex] += offset;
         if(this.charIndices[this.cursorIndex] > charSet.length - 1) {
            this.charIndices[this.cursorIndex] = 0;
         } else if(this.charIndices[this.cursorIndex] < 0) {
            this.charIndices[this.cursorIndex] = charSet.length - 1;
         }

         this.chars[this.cursorIndex] = charSet[this.charIndices[this.cursorIndex]];
      } else {
         this.cursorIndex += offset;
         if(this.cursorIndex < 0) {
            this.cursorIndex = 2;
         }

         if(this.cursorIndex > 2) {
            this.cursorIndex = 0;
         }
      }

   }

   /**
    * The width is measured and cached at once, so the text for textId must be available from the
    * canvas when this runs.
    */
   public static Widget createTextById(int textId) {
      Widget widget;
      (widget = new Widget((byte)2)).textId = (short)textId;
      widget.hasRange = false;
      widget.cachedTextWidth = widget.computeTextWidth();
      return widget;
   }

   /**
    * Children are placed at their own origin offset from the container's screen position; the view
    * width stays 0 until a setter fills it.
    */
   public static Widget createContainer() {
      Widget widget;
      (widget = new Widget((byte)6)).children = new Vector(4);
      widget.viewHeight = (short)ScreenScale.scaledHeightPixels(38);
      return widget;
   }

   public final int getChildCount() {
      return this.children.size();
   }

   /**
    * Every child is drawn in the container's font, with the child's anchor flags used as the text
    * anchor; a child's literal text takes priority over its text id.
    */
   private void drawChildren(Graphics graphics, TextRenderer textRenderer) {
      for(int index = 0; index < this.children.size(); ++index) {
         Widget child = (Widget)this.children.elementAt(index);
         int posX = this.screenX + child.originX;
         int posY = this.screenY + child.originY;
         String label;
         if(child.text != null) {
            label = child.text;
         } else {
            label = textRenderer.getText(child.textId);
         }

         textRenderer.setFont(GameController.instance.getFont(this.fontId));
         textRenderer.drawString(graphics, label, posX, posY, child.anchorFlags);
      }

   }

   /**
    * A textId of -1 makes width and drawing use the literal string.
    */
   public static Widget createTextLiteral(String literal) {
      Widget widget;
      (widget = new Widget((byte)2)).textId = -1;
      widget.text = literal;
      widget.cachedTextWidth = widget.computeTextWidth();
      return widget;
   }

   /**
    * No width is cached here, so each getWidth measures the slice again.
    */
   private static Widget createRangedText(int textId, int rangeStart, int rangeEnd) {
      Widget widget;
      (widget = new Widget((byte)2)).textId = (short)textId;
      widget.hasRange = true;
      widget.rangeStart = (short)rangeStart;
      widget.rangeEnd = (short)rangeEnd;
      return widget;
   }

   /**
    * A textId of 0 or more wins over text; the literal is used only when textId is negative and
    * text is not null.
    */
   private short computeTextWidth() {
      short textWidth;
      if(this.cachedTextWidth > -1) {
         textWidth = this.cachedTextWidth;
      } else if(this.textId >= 0 || this.text == null) {
         String resolved = GameController.canvas.getText(this.textId);
         if(!this.hasRange) {
            textWidth = (short)GameController.canvas.stringWidth(resolved);
         } else {
            textWidth = (short)GameController.canvas.measureText(resolved, this.rangeStart, this.rangeEnd - this.rangeStart);
         }
      } else {
         textWidth = (short)GameController.canvas.stringWidth(this.text);
      }

      return textWidth;
   }

   /**
    * Before texts are loaded the height is a fixed 36; after that it is the plate sprite's height,
    * so text centres on the plate.
    */
   private short computeFieldHeight() {
      switch(this.fontId) {
         case 54:
            return (short)GameController.canvas.lineHeight();
         default:
            if(!GameController.instance.textsLoaded) {
               return 36;
            } else {
               Sprite background = GameController.instance.getSprite(CampaignScreen.starIcon);
               return background.height;
            }
      }
   }

   /**
    * The plate sprite is centred on the screen whatever screenX is, and swaps sprite when
    * selected. The text uses anchor 17 (TOP|HCENTER), so originX is its centre.
    */
   private void drawText(Graphics graphics, TextRenderer textRenderer) {
      String label;
      if(this.textId < 0 && this.text != null) {
         label = this.text;
      } else {
         label = textRenderer.getText(this.textId);
      }

      if(this.showPlate) {
         if(this.selected) {
            Sprite background;
            (background = GameController.instance.getSprite(CampaignScreen.checkIcon)).draw(graphics, (ScreenScale.screenWidth >> 1) - (background.width >> 1), this.screenY, 0);
         } else if(!this.selected) {
            Sprite background;
            (background = GameController.instance.getSprite(CampaignScreen.starIcon)).draw(graphics, (ScreenScale.screenWidth >> 1) - (background.width >> 1), this.screenY, 0);
         }
      }

      graphics.setColor(15463673);
      // Centres a 9-pixel line in the field. Example: height 36 gives screenY + 13.
      int textY = this.screenY + (this.getHeight() - 9) / 2;
      if(this.fontId != 31) {
         textRenderer.setFont(GameController.instance.getFont(this.fontId));
      }

      if(!this.hasRange) {
         textRenderer.drawString(graphics, label, this.originX, textY, 17);
      } else {
         textRenderer.drawString(graphics, label, this.rangeStart, this.rangeEnd - this.rangeStart, this.originX, textY, 17);
      }

      // restore the default font
      textRenderer.setFont(GameController.instance.getFont(31));
   }

   /**
    * Pairs an animation slot with a static frame; the frame is still what sizes the widget.
    */
   public static Widget createSpriteWithId(short animSlot, short frameId, int state) {
      Widget widget = new Widget((byte) 1);
      widget.animSlot = animSlot;
      widget.position = new Position(frameId, state);
      return widget;
   }

   public static Widget createSprite(short frameId, int state) {
      Widget widget = new Widget((byte) 1);
      widget.position = new Position(frameId, state);
      return widget;
   }

   public static Widget createSpriteAt(Position position) {
      Widget widget;
      (widget = new Widget((byte)1)).position = position;
      return widget;
   }

   private short getSpriteWidth() {
      Sprite sprite = GameController.instance.getSprite(this.position);
      return (short)sprite.width;
   }

   private short getSpriteHeight() {
      Sprite sprite = GameController.instance.getSprite(this.position);
      return (short)sprite.height;
   }

   /**
    * The transform passed is always 0.
    */
   private void drawSprite(Graphics graphics) {
      byte transform = 0;
      if(this.animSlot < 1) {
         Sprite sprite = GameController.instance.getSprite(this.position);
         int posX = this.screenX;
         int posY = this.screenY;
         sprite.draw(graphics, posX, posY, transform);
      } else {
         AnimPlayer anim = GameController.instance.getAnimation(this.animSlot);
         int posX = this.screenX;
         int posY = this.screenY;
         anim.draw(graphics, posX, posY, transform);
      }
   }

   /**
    * choices must be non-empty; the widget starts on the first entry.
    */
   public static Widget createChoice(short[] choices) {
      Widget widget;
      (widget = new Widget((byte)3)).choices = choices;
      widget.applyChoice();
      return widget;
   }

   /**
    * Clamps instead of wrapping. Example with 4 choices: 7 becomes 3 and -2 becomes 0.
    */
   public final void selectIndex(int index) {
      int count = this.choices.length;
      this.choiceIndex = (byte)(index < count?(index > 0?index:0):count - 1);

      for(int choice = 0; choice < count; ++choice) {
         GameController.canvas.getText(this.choices[choice]);
      }

      this.textId = this.choices[this.choiceIndex];
   }

   /**
    * Keys 5 and 2 step forward and back with wraparound; keys 8 and 27 go through handleCommonKey.
    * It always returns false, even when the choice changed.
    */
   private boolean handleChoiceKey(int key) {
      boolean leftKey = key == 2;
      boolean rightKey = key == 5;
      boolean selectKey = key == 8 || key == 27;
      if(rightKey) {
         if(this.choiceIndex < this.choices.length - 1) {
            this.choiceIndex = (byte)(this.choiceIndex + 1);
         } else {
            this.choiceIndex = 0;
         }

         this.applyChoice();
      } else if(leftKey) {
         if(this.choiceIndex > 0) {
            this.choiceIndex = (byte)(this.choiceIndex - 1);
         } else {
            this.choiceIndex = (byte)(this.choices.length - 1);
         }

         this.applyChoice();
      } else if(selectKey) {
         this.handleCommonKey(key);
      }

      if(this.eventId != -1 && (leftKey || rightKey) && this.listener != null) {
         this.listener.handleEvent(this.eventId, new Integer(this.choiceIndex));
      }

      return false;
   }

   /**
    * The label width is measured after drawText has reset to font 31. Each marker sits three
    * marker widths beyond the label edge, around the screen's centre rather than the widget's
    * position.
    */
   private void drawChoiceWithLabel(Graphics graphics, TextRenderer textRenderer) {
      this.drawText(graphics, textRenderer);
      if(this.selected) {
         String label;
         if(this.textId < 0 && this.text != null) {
            label = this.text;
         } else {
            label = textRenderer.getText(this.textId);
         }

         int labelWidth = textRenderer.stringWidth(label);
         Sprite leftMarker = GameController.instance.getSprite(CampaignScreen.leftArrowIcon);
         Sprite rightMarker = GameController.instance.getSprite(CampaignScreen.rightArrowIcon);
         int posY = this.screenY + this.getHeight() / 2;
         int leftX = FixedMath.toInt(ScreenScale.fixedWidth >> 1) - (labelWidth >> 1) - 3 * leftMarker.width;
         int rightX = FixedMath.toInt(ScreenScale.fixedWidth >> 1) + (labelWidth >> 1) + 3 * rightMarker.width;
         leftMarker.draw(graphics, leftX, posY, 0);
         rightMarker.draw(graphics, rightX, posY, 0);
      }

   }

   /**
    * Keeps textId in step with choiceIndex; every index change goes through here or selectIndex.
    */
   private void applyChoice() {
      this.textId = this.choices[this.choiceIndex];
   }

   /**
    * The scroll arrows sit 8 scaled pixels inside the top and bottom edges.
    */
   public static Widget createScrollList() {
      Widget widget;
      (widget = new Widget((byte)4)).children = new Vector(4);
      widget.setScrollOffset(ScreenScale.scaledHeightPixels(8));
      return widget;
   }

   /**
    * Only children from scrollIndex up to visibleCount of them are drawn. The border is drawn one
    * pixel smaller than the view so that it stays inside the filled area.
    */
   private void drawScrollList(Graphics graphics, TextRenderer textRenderer) {
      if(this.hasBackground) {
         graphics.setColor(this.backgroundColor);
         graphics.fillRect(this.screenX, this.screenY, this.viewWidth, this.viewHeight);
         graphics.setColor(this.borderColor);
         graphics.drawRect(this.screenX, this.screenY, this.viewWidth - 1, this.viewHeight - 1);
      }

      for(int index = this.scrollIndex; index < this.scrollIndex + this.visibleCount && index < this.children.size(); ++index) {
         Widget child = (Widget)this.children.elementAt(index);
         child.render(graphics, textRenderer);
      }

      int centerX = this.screenX + (this.viewWidth >> 1);
      if(this.canScrollUp()) {
         int top = this.screenY;
         GameController.instance.getSprite(CampaignScreen.upArrowIcon).draw(graphics, centerX, top + this.scrollOffset - 0, 0);
      }

      if(this.canScrollDown()) {
         int bottom = this.screenY + this.viewHeight;
         GameController.instance.getSprite(CampaignScreen.downArrowIcon).draw(graphics, centerX, bottom - this.scrollOffset + 0, 0);
      }

   }

   public final void setScrollOffset(int offset) {
      this.scrollOffset = (short)offset;
   }

   /**
    * In MODE_SELECT both arrows show whenever content is taller than the inner area; in
    * scroll-only mode they depend on the scroll position.
    */
   private boolean canScrollUp() {
      boolean result = false;
      if(this.mode == MODE_SELECT) {
         result = this.contentSize > this.innerHeight;
      } else {
         result = this.scrollIndex > 0;
      }

      return result;
   }

   private boolean canScrollDown() {
      boolean result = false;
      if(this.mode == MODE_SELECT) {
         result = this.contentSize > this.innerHeight;
      } else {
         result = this.scrollIndex + this.visibleCount < this.children.size();
      }

      return result;
   }

   /**
    * Goes through insertChild, so sizes, visible range and layout are updated.
    */
   public final void addChild(Widget child) {
      this.insertChild(child, this.children.size());
   }

   /**
    * Unlike addChild, this leaves the child's anchor, the cached sizes and the layout as they
    * were; a later recompute is needed before the child shows in place.
    */
   public final void appendChild(Widget child) {
      int size = this.children.size();
      if(this.children.size() == 0 && this.mode == MODE_SELECT) {
         child.selected = true;
         this.selectedIndex = 0;
         this.focused = child;
      }

      this.children.insertElementAt(child, size);
   }

   /**
    * In MODE_SELECT the first child added becomes selected and focused. The anchor set here is
    * replaced by TOP|HCENTER when layoutChildren places the child.
    */
   private void insertChild(Widget child, int index) {
      if(this.children.size() == 0 && this.mode == MODE_SELECT) {
         child.selected = true;
         this.selectedIndex = 0;
         this.focused = child;
      }

      child.setAnchor(33);
      this.children.insertElementAt(child, index);
      this.computeContentSize();
      this.computeVisibleRange();
      this.layoutChildren();
   }

   private void setListenerAll(ActionHandler listener) {
      this.listener = listener;

      for(int index = 0; index < this.children.size(); ++index) {
         Widget child = (Widget)this.children.elementAt(index);
         child.setListener(this.listener);
      }

   }

   /**
    * Changes the view size and re-anchors, but does not lay the children out again.
    */
   public final void setViewSize(int width, int height) {
      this.viewWidth = (short)width;
      this.viewHeight = (short)height;
      this.innerHeight = (short)(this.viewHeight - 2 * (this.padding + 0));
      this.setAnchor(this.anchorFlags);
   }

   /**
    * Does not re-anchor, so screenX keeps the value computed for the old width.
    */
   public final void setViewWidth(int width) {
      this.viewWidth = (short)width;
   }

   public final void setViewHeight(int height) {
      this.viewHeight = (short)height;
      this.innerHeight = (short)(this.viewHeight - 2 * (this.padding + 0));
      this.setAnchor(this.anchorFlags);
   }

   /**
    * A base width equal to FixedMath.ONE pins the view width to screenWidth - 1 instead of the
    * scaled product.
    */
   public final void setScaledSize(int baseWidth, int baseHeight) {
      int scaledWidth = FixedMath.multiply((long)baseWidth, (long)ScreenScale.fixedWidth);
      int scaledHeight = FixedMath.multiply((long)baseHeight, (long)ScreenScale.fixedHeight);
      this.viewWidth = (short)FixedMath.toInt(scaledWidth);
      this.viewHeight = (short)FixedMath.toInt(scaledHeight);
      this.innerHeight = (short)(this.viewHeight - 2 * (this.padding + 0));
      if(baseWidth == FixedMath.ONE) {
         this.viewWidth = (short)(ScreenScale.screenWidth - 1);
      }

      this.setAnchor(this.anchorFlags);
   }

   public final void setScaledWidth(int baseWidth) {
      this.viewWidth = (short)FixedMath.toInt(FixedMath.multiply((long)baseWidth, (long)ScreenScale.fixedWidth));
      this.setAnchor(this.anchorFlags);
   }

   /**
    * Updates innerHeight only; the visible range and layout stay as they were.
    */
   public final void setPadding(int padding) {
      this.padding = (short)padding;
      this.innerHeight = (short)(this.viewHeight - 2 * (this.padding + 0));
   }

   /**
    * Recomputes content size, layout and visible range in that order, so the layout uses the
    * visible range from before the change.
    */
   public final void setItemSpacing(int spacing) {
      this.itemSpacing = (short)spacing;
      this.computeContentSize();
      this.layoutChildren();
      this.computeVisibleRange();
   }

   /**
    * Switching to select mode sets only the first child's selected flag; focused and selectedIndex
    * keep their values. Switching to scroll-only clears every child's flag.
    */
   public final void setMode(byte mode) {
      if(mode != this.mode) {
         this.mode = mode;
         if(mode == MODE_SELECT && this.children.size() > 0) {
            Widget first = (Widget)this.children.elementAt(0);
            first.selected = true;
         } else if(mode == MODE_SCROLL_ONLY) {
            for(int index = 0; index < this.children.size(); ++index) {
               ((Widget)this.children.elementAt(index)).selected = false;
            }
         }
      }

   }

   /**
    * Only shrinks the view. Example: contentSize 50 and padding 9 need 68, so a view height of 100
    * becomes 68 while 60 stays 60.
    */
   public final void fitContentHeight() {
      if(this.contentSize + 2 * (this.padding + 0) < this.viewHeight) {
         this.setViewHeight((short)(this.contentSize + 2 * (this.padding + 0)));
      }

      this.layoutChildren();
   }

   /**
    * Moves the selection in MODE_SELECT and only scrolls in scroll-only mode.
    */
   public final void moveUp() {
      if(this.mode == MODE_SELECT) {
         this.moveSelectionUp();
      } else {
         this.scrollUp();
      }

   }

   public final void moveDown() {
      if(this.mode == MODE_SELECT) {
         this.moveSelectionDown();
      } else {
         this.scrollDown();
      }

   }

   /**
    * Moving up from the first child wraps to the last, with scrollIndex set so that the last page
    * fills the view. Example: 10 children with 4 fitting from the end gives scrollIndex 6.
    */
   private void moveSelectionUp() {
      if(this.focused != null) {
         this.focused.selected = false;
      }

      --this.selectedIndex;
      if(this.selectedIndex < 0) {
         this.selectedIndex = (byte)(this.children.size() - 1);
         this.scrollIndex = (byte)(this.children.size() - this.countVisibleFromEnd());
         this.layoutChildren();
      } else if(this.selectedIndex < this.scrollIndex) {
         --this.scrollIndex;
         this.layoutChildren();
      }

      this.focused = (Widget)this.children.elementAt(this.selectedIndex);
      this.focused.selected = true;
   }

   /**
    * Moving past the last child wraps to the first and resets scrolling; otherwise the view
    * scrolls by one when the selection leaves the visible window.
    */
   private void moveSelectionDown() {
      if(this.focused != null) {
         this.focused.selected = false;
      }

      ++this.selectedIndex;
      if(this.selectedIndex >= this.children.size()) {
         this.selectedIndex = 0;
         this.scrollIndex = 0;
         this.layoutChildren();
      } else if(this.selectedIndex >= this.scrollIndex + this.visibleCount) {
         ++this.scrollIndex;
         this.layoutChildren();
      }

      this.focused = (Widget)this.children.elementAt(this.selectedIndex);
      this.focused.selected = true;
   }

   /**
    * The visible range is not recomputed here, so visibleCount stays as it was for the old
    * scrollIndex.
    */
   public final void resetScroll() {
      this.scrollIndex = 0;
      this.layoutChildren();
   }

   private void scrollUp() {
      if(this.scrollIndex > 0) {
         --this.scrollIndex;
         this.layoutChildren();
      }

   }

   /**
    * Stops when the last child is already in the visible window.
    */
   private void scrollDown() {
      if(this.scrollIndex + this.visibleCount < this.children.size()) {
         ++this.scrollIndex;
         this.layoutChildren();
      }

   }

   /**
    * Keys 8 and 27 fire the focused child's action; other keys go to the focused child, for
    * example a choice inside the list. Both paths need focused to be set in MODE_SELECT.
    */
   private boolean handleListKey(int key) {
      boolean handled = false;
      switch(key) {
         case 1:
            this.moveUp();
            break;
         case 6:
            this.moveDown();
            break;
         case 8:
         case 27:
            if(this.mode == MODE_SELECT) {
               this.focused.fireAction();
               handled = true;
            }
            break;
         default:
            if(this.mode == MODE_SELECT) {
               handled = this.focused.handleInput(key);
            }
      }

      return handled;
   }

   /**
    * Centres the visible block in the inner area; the shift binds after the subtraction. Example:
    * screenY 10, padding 9, innerHeight 82, visibleSize 60 gives a first child top of 10 + 9 + 11
    * = 30. Each child is anchored TOP|HCENTER on the view's centre line.
    */
   public final void layoutChildren() {
      int posY = this.screenY + (0 + this.padding) + (this.innerHeight - this.visibleSize >> 1);
      int centerX = this.screenX + (this.viewWidth >> 1);

      for(int index = this.scrollIndex; index < this.scrollIndex + this.visibleCount && index < this.children.size(); ++index) {
         Widget child;
         (child = (Widget)this.children.elementAt(index)).setAnchor(17);
         child.setPosition(centerX, posY);
         posY += child.getHeight() + this.itemSpacing;
      }

   }

   /**
    * Spacing is counted once between each pair of neighbours, so an empty list gives -itemSpacing,
    * and negative spacing makes lines overlap.
    */
   private void computeContentSize() {
      this.contentSize = 0;

      int index;
      Widget child;
      for(index = 0; index < this.children.size(); ++index) {
         child = (Widget)this.children.elementAt(index);
         this.contentSize += child.getHeight();
      }

      this.contentSize += (this.children.size() - 1) * this.itemSpacing;
   }

   /**
    * Spacing is added for every child after the first. Example: innerHeight 82, heights 36,
    * spacing 3 give 36, then 75, then 114 > 82, so 2 children fit with a visibleSize of 75.
    */
   public final void computeVisibleRange() {
      if(this.contentSize > this.innerHeight) {
         int total = 0;
         this.visibleCount = 0;
         this.visibleSize = 0;

         for(int index = this.scrollIndex; index < this.children.size(); ++index) {
            Widget child = (Widget)this.children.elementAt(index);
            int itemSize = child.getHeight();
            if(index != this.scrollIndex) {
               itemSize += this.itemSpacing;
            }

            total += itemSize;
            if(total > this.innerHeight) {
               break;
            }

            ++this.visibleCount;
            this.visibleSize += itemSize;
         }
      } else {
         this.visibleCount = (short)this.children.size();
         this.visibleSize = this.contentSize;
      }

   }

   /**
    * Same fitting rule as computeVisibleRange, but counted back from the last child;
    * moveSelectionUp uses it to find the last full page.
    */
   private int countVisibleFromEnd() {
      int total = 0;
      int count = 0;

      for(int index = this.children.size() - 1; index >= 0; --index) {
         Widget child;
         total += (child = (Widget)this.children.elementAt(index)).getHeight();
         if(index != this.children.size() - 1) {
            total += this.itemSpacing;
         }

         if(total > this.innerHeight) {
            break;
         }

         ++count;
      }

      return count;
   }

   private void placeAndLayout(int x, int y) {
      this.placeAt(x, y);
      this.layoutChildren();
   }

   private void placeScaledAndLayout(int x, int y) {
      this.placeScaled(x, y);
      this.layoutChildren();
   }

   /**
    * A scroll-only text list over a text resource; the spacing is set while the list is still
    * empty, and the lines appear only after layoutText or wrapLines.
    */
   public static Widget createResourceList(int resource) {
      Widget widget;
      (widget = new Widget((byte)5)).children = new Vector(4);
      widget.textResId = resource;
      widget.mode = MODE_SCROLL_ONLY;
      widget.setItemSpacing(-13);
      return widget;
   }

   /**
    * The same as createResourceList, but it wraps the given string and uses spacing -11.
    */
   public static Widget createTextList(String text) {
      Widget widget;
      (widget = new Widget((byte)5)).children = new Vector(4);
      widget.literalText = text;
      widget.mode = MODE_SCROLL_ONLY;
      widget.setItemSpacing(-11);
      return widget;
   }

   /**
    * The literal string takes priority; resolvedText is only filled while layoutText runs, so this
    * must be called from inside it.
    */
   private int measureSubstring(int start, int end) {
      String source;
      if(this.literalText == null) {
         source = this.resolvedText;
      } else {
         source = this.literalText;
      }

      return GameController.canvas.measureText(source, start, end - start);
   }

   /**
    * Appends wrapped lines to any existing children; wrapLines clears them first. The wrap width
    * comes from viewWidth, so the width must be set before this runs.
    */
   public final void layoutText() {
      this.setPadding(9);
      char[] buf;
      if(this.literalText == null) {
         this.resolvedText = GameController.canvas.getText(this.textResId);
         buf = this.resolvedText.toCharArray();
      } else {
         buf = this.literalText.toCharArray();
      }

      int lineEnd;
      // skipNewlines jumps over runs of CR/LF, so empty source lines produce no child; a '_' line
      // is the way to get a blank one.
      for(int lineStart = skipNewlines(buf, 0); lineStart < buf.length; lineStart = skipNewlines(buf, lineEnd + 1)) {
         lineEnd = findLineEnd(buf, lineStart);
         this.wrapSegment(buf, lineStart, lineEnd);
      }

      this.computeContentSize();
      this.computeVisibleRange();
      this.layoutChildren();
      this.fitContentHeight();
      // Dropped after use; later width measurements of ranged lines resolve the text through the
      // canvas instead.
      this.resolvedText = null;
   }

   /**
    * Rebuilds the text lines from the top, for example after the view width changes.
    */
   public final void wrapLines() {
      this.children.removeAllElements();
      this.scrollIndex = 0;
      this.layoutText();
   }

   private void wrapSegment(char[] buf, int start, int end) {
      int lineStart;
      // Each call adds one line and returns where the next begins, until the segment is used up.
      // The wrap width is the view width minus padding on both sides.
      for(int pos = start; pos < end; pos = this.addWrappedLine(buf, lineStart, end, this.viewWidth - 2 * (0 + this.padding))) {
         lineStart = pos;
      }

   }

   /**
    * Returns buf.length when only line breaks remain.
    */
   private static int skipNewlines(char[] buf, int pos) {
      int index;
      for(index = pos; index < buf.length; ++index) {
         char current = buf[index];
         if(current != 13 && current != 10) {
            break;
         }
      }

      return index;
   }

   /**
    * Returns buf.length when the last line has no terminator.
    */
   private static int findLineEnd(char[] buf, int pos) {
      int index;
      for(index = pos; index < buf.length; ++index) {
         char current = buf[index];
         if(current == 13 || current == 10) {
            break;
         }
      }

      return index;
   }

   // Adds one wrapped line starting at start and returns where the next line begins.
   private int addWrappedLine(char[] buf, int start, int end, int maxWidth) {
      int wordStart;
      // Leading spaces are dropped, so a line always starts on a word.
      int lineStart = wordStart = skipSpaces(buf, start, end);
      int lastBreak = wordStart;
      int wordCount = 0;

      while(wordStart < end) {
         int wordEnd = findSpace(buf, wordStart, end);
         ++wordCount;
         // Measures from the line start through the current word, so the spaces between words
         // count toward the width.
         if(this.measureSubstring(lineStart, wordEnd) > maxWidth) {
            // a single word wider than the line still gets a line of its own
            if(wordCount == 1) {
               this.addLine(buf, lineStart, wordEnd);
               return wordEnd + 1;
            }

            // lastBreak is the end of the last word that fitted; the next line starts one past it,
            // and any extra spaces are skipped on the next call.
            this.addLine(buf, lineStart, lastBreak);
            return lastBreak + 1;
         }

         lastBreak = wordEnd;
         wordStart = skipSpaces(buf, wordEnd + 1, end);
      }

      // Reached when every remaining word fits; the returned wordStart is at or past end, which
      // stops wrapSegment.
      if(lineStart < end) {
         this.addLine(buf, lineStart, lastBreak);
      }

      return wordStart;
   }

   /**
    * A start past the buffer returns its length; a start that is not a space is returned unchanged
    * without checking end.
    */
   private static int skipSpaces(char[] buf, int start, int end) {
      int pos = start;
      if(start >= buf.length) {
         return buf.length;
      }

      if(buf[start] != 32) {
         return start;
      }

      for(; pos < end && buf[pos] == 32; ++pos) {
      }

      return pos;
   }

   /**
    * Returns end when no space is found, so the last word runs to the end of the segment.
    */
   private static int findSpace(char[] buf, int start, int end) {
      int pos;
      for(pos = start; pos < end; ++pos) {
         if(buf[pos] == 32) {
            return pos;
         }
      }

      return pos;
   }

   // '_' starts a blank line, '^' an underline; anything else becomes a text line.
   private void addLine(char[] buf, int start, int end) {
      Widget line;
      char first;
      // The marker characters are tested only at the first position of the wrapped line.
      if((first = buf[start]) == 95) {
         line = createTextById(1);
      } else if(first == 94) {
         line = createUnderlined(true);
      } else if(this.literalText == null) {
         // Ranged text stores only offsets into the resource text and resolves it when drawn.
         line = createRangedText(this.textResId, start, end);
      } else {
         String part = this.literalText.substring(start, end);
         line = createTextLiteral(part);
      }

      // Text list lines draw without the plate sprite.
      line.showPlate = false;
      if(this.children.size() == 0 && this.mode == MODE_SELECT) {
         line.selected = true;
         this.selectedIndex = 0;
         this.focused = line;
      }

      this.children.addElement(line);
      // The flag is cleared after adding, so no text line appears selected even when the branch
      // above focused it.
      line.selected = false;
   }

   /**
    * Keys 1 and 6 move or scroll the text list; every key returns false.
    */
   private boolean handleStaticKey(int key) {
      switch(key) {
         case 1:
            this.moveUp();
            break;
         case 6:
            this.moveDown();
      }

      return false;
   }
}
