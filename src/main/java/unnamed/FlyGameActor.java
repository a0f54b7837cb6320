/*
 * Implements many side-scrolling game objects in one actor class. A private constructor stores a
 * kind value and runs the matching init method, and the static factories choose that kind. The
 * overridden hooks updateMotion, onHit, onEnterMode, paint and onTick each switch on kind and pass
 * control to per-kind tick, hit, mode-entry and draw routines. Each kind is a state machine over
 * the inherited mode field, driven by timers such as countdown, attackTimer and phaseTimer that
 * fall by the frame delta. Actors refer to each other by scene slot ids held in linkedActorId and
 * childIds, and read shared state through LevelScene.instance and GameController.instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * kind holds single bit values (1, 4, 8, 16, ..., 16384). The init methods that OR a bit into kind
 * use the same bit the factory passed, so kind still equals that value and the exact-value
 * switches in the hooks match. The is* predicates test single bits, except isPlayer and
 * isBuildingBox, which compare kind to 0 and 64 exactly. Positions and speeds are FixedMath
 * fixed-point values. They become screen pixels through FixedMath.toInt after scene.origin is
 * subtracted.
 */
public class FlyGameActor extends Actor
{
    /**
     * Base shot speed. fireAimedShot multiplies it by FixedMath.ONE, and the other fire methods
     * multiply it by ScreenScale.scaledWidth(2).
     */
    public static final int speedUnit = FixedMath.fromInt(100);
    /**
     * Falls by delta each tick. When it reaches zero or below, a boss fires and resets it to 1800,
     * or to 500 during sweep phases.
     */
    public int attackTimer = 0;
    /**
     * Fixed-point amount that drawScore shows for kind 128.
     */
    public int scoreValue;
    public int removeTimer = 0;
    public int flickerTimer = 0;
    /**
     * Time left in boss mode 206. tickPatrol subtracts delta and switches to mode 201 once it goes
     * negative. Chain segments never enter 206 until they are handed over, so they keep the full
     * 1500.
     */
    public int timeLeft = 1500;
    /**
     * Length of the aimed-fire phases 0 and 2 in tickAttackPattern. It starts at 0, so the first
     * phase-0 tick drives it negative and moves straight to phase 1 with a fresh 10000. For
     * example, delta 50 gives -50.
     */
    private int phaseTimer = 0;
    private short damageAnim;
    /**
     * Sub-step 0..3 of a stage's attack cycle. The sweep fire methods increment it when their
     * angle runs out, and tickAttackPattern wraps any value above 3 back to 0.
     */
    private byte phase = 0;
    /**
     * Degree index into FixedMath.sinTable and cosTable for the sweep shots. Each sweep shot moves
     * it by 10.
     */
    private short aimAngle = 0;
    /**
     * Degree index for tickOrbit, kept in 0..359 by subtracting 360 after each advance.
     */
    private short orbitAngle = 0;
    public static final int flySpeed = ScreenScale.scaledWidth(100);
    /**
     * Bit value that selects behavior. isPlayer treats 0 as the player, and the private
     * constructor reads it to choose an init method.
     */
    public short kind = 0;
    public short typeId;
    /**
     * When true, paint draws through the base painter. Bosses clear it in modes 204 and 216 so
     * that drawWithEffect shakes the sprite instead, and breakable obstacles clear it while
     * broken.
     */
    public boolean drawBody = true;
    /**
     * Scene slot id of a related actor: the next chain segment, the carrier, the hanging obstacle
     * or the rope anchor. -1 means none. updateLinkedPosition and onBossModeEnter also treat 0 as
     * none, because they test for > 0.
     */
    public short linkedActorId = -1;
    /**
     * Shared timer whose meaning depends on kind and mode. It holds the banner hold time, the 757
     * mode-210 time, the obstacle break and shield times, the target hit delay and the floater
     * lifetime. Every use decrements it by delta.
     */
    public short countdown;
    /**
     * Adds delta in tickObstacle for obstacle 114 until it reaches 3000. Only then does player
     * contact hand over a type-10 bullet, which resets it to 0.
     */
    private short shotCharge;
    /**
     * blinkTimer counts down from 250. Each time it runs out, blinkState toggles between 0 and 3,
     * the pixel lift that drawFlame and drawObstacle apply to the flame frame.
     */
    private short blinkTimer;
    private byte blinkState;
    /**
     * Slot ids, boxed as Integer, of the spawner's live children. Its size caps spawning at
     * burstCount.
     */
    private Vector childIds;
    /**
     * Rows of {typeId, weight, kind}. configureBurst rewrites column 1 so that spawnChild can pick
     * a row with one random roll.
     */
    private short[][] burstTable;
    /**
     * Exclusive upper bound for that roll. After configureBurst it equals the last value in column
     * 1.
     */
    private int burstWeightSum = 0;
    private byte burstCount = 0;
    private boolean childCollidable = true;
    private short spawnTimer = 0;
    private int spawnOffset = 0;
    private int spawnY = 0;
    private int childSpeedX = 0;
    private int childSpeedY = 0;
    /**
     * spreadBase is a fixed-point gap between children. spreadRange is in whole pixels and bounds
     * the extra random gap.
     */
    private int spreadBase;
    private int spreadRange;
    public short labelId;
    /**
     * Banner top-left corner in whole screen pixels, not fixed point. drawBanner ignores the x and
     * y passed to paint and uses these.
     */
    public short bannerX;
    public short bannerY;
    /**
     * Boss progress count raised by each qualifying hit. At 3, type 757 enters mode 216 and type
     * 756 enters mode 203.
     */
    public byte stage = 0;
    /**
     * Stops updateBossLinks from building the chain more than once. It is set on the head and on
     * both spawned segments.
     */
    public boolean chainSpawned = false;
    /**
     * Tuning for boss 756 in tickPatrol mode 202. The speeds are fixed point; the three ranges are
     * whole pixels of distance ahead of the player.
     */
    public int cruiseSpeed = ScreenScale.scaledWidth(100);
    public int chaseSpeed = ScreenScale.scaledWidth(200);
    public short attackRange = (short)FixedMath.toInt(ScreenScale.scaledWidth(110));
    public short minRange = (short)FixedMath.toInt(ScreenScale.scaledWidth(10));
    public short maxRange = (short)FixedMath.toInt(ScreenScale.scaledWidth(130));
    /**
     * Both offsets are computed once, because field initializers run in declaration order at
     * construction, so changing the ranges later leaves them unchanged. If
     * ScreenScale.scaledWidth(n) yields n pixels, backOffset is 20 and forwardOffset is 10, both
     * in fixed point.
     */
    public int backOffset = FixedMath.fromInt(this.maxRange - this.attackRange);
    public int forwardOffset = FixedMath.fromInt(this.minRange);
    /**
     * Centre line for tickOrbit, which sets posY to hoverY plus wobbleAmplitude times the sine of
     * orbitAngle.
     */
    public int hoverY;
    public int wobbleAmplitude = FixedMath.FIFTY;
    /**
     * Enables tickOrbit. It is set on entering boss mode 212.
     */
    public boolean isAttacking = false;
    /**
     * Fixed-point muzzle offset that is added to the boss position to place each new shot.
     * initBoss sets it through setOffset.
     */
    public int offsetX;
    public int offsetY;
    /**
     * sprite is the main frame, and altSprite is what a carried projectile shows. displaySprite is
     * the frame an obstacle switches to in mode 252.
     */
    private Position sprite;
    private Position altSprite;
    /**
     * Animation handles returned by GameController.addAnimation. Not every kind fills them, and
     * releaseEffect hands all of them back.
     */
    private short mainAnim;
    private short flipAnim;
    private short endAnim;
    private short shootAnim;
    public Position displaySprite;
    public short lastAnim;
    /**
     * Patrol centre and extent for moveHorizontal, set together by setHome.
     */
    private int homeX;
    private int patrolRange;
    private short spinAnim;
    private short glowAnim;
    private short flickAnim;
    private short loopAnim;
    private short deathAnim;
    private short finalAnim;
    private Position bodySprite;
    
    /**
     * Leaves kind at 0, which isPlayer reports as the player, and runs no init.
     */
    public FlyGameActor() {
        super();
        this.classId = 315;
    }
    
    /**
     * The only path into initKind. Factories call it and then set tag or other fields.
     */
    private FlyGameActor(final short kind, final short typeId) {
        super();
        this.classId = 315;
        this.kind = kind;
        this.initKind(typeId);
    }
    
    /**
     * Kind 512 has no initKind case, so no init runs. The animation is set here, and updateMotion
     * removes the actor once it finishes. onObstacleHit ignores this kind.
     */
    public static FlyGameActor createPuff() {
        final FlyGameActor flyGameActor = new FlyGameActor((short)512, (short)0);
        flyGameActor.animSlot = GameController.instance.addAnimation((short)74, 10240, 0);
        flyGameActor.renderMode = 2;
        flyGameActor.gobId = new Position((short)74, 2);
        return flyGameActor;
    }
    
    public static FlyGameActor createCoin() {
        return new FlyGameActor((short)16384, (short)0);
    }
    
    /**
     * Kinds 64 and 512, and any value not listed, get no setup here.
     */
    private void initKind(final short typeId) {
        switch (this.kind) {
            case 4: {
                this.initObstacle(typeId);
                break;
            }
            case 8: {
                this.initTarget(typeId);
                break;
            }
            case 16: {
                this.initPowerup(typeId);
                break;
            }
            case 32: {
                this.initScenery(typeId);
                break;
            }
            case 128: {
                this.initFloater(typeId);
                break;
            }
            case 1024: {
                this.initBoss(typeId);
                break;
            }
            case 256: {
                this.initFinishStrip();
                break;
            }
            case 1: {
                this.initProjectile(typeId);
                break;
            }
            case 16384: {
                this.initCoin();
                break;
            }
            case 2048: {
                this.initBossProjectile(typeId);
                break;
            }
            case 4096: {
                this.initSpawner(typeId);
                break;
            }
            case 8192: {
                this.initBanner(typeId);
                break;
            }
            default: {}
        }
    }
    
    /**
     * The constructor runs initSpawner first, which creates childIds and sets mode 200.
     * configureBurst then fills the burst table and sets mode 201, the only mode updateSpawner
     * acts in.
     */
    public static FlyGameActor createSpawner(final short typeId, final int levelId, final boolean childCollidable) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)4096, typeId);
        flyGameActor.spreadBase = ScreenScale.scaledWidth(200);
        flyGameActor.spreadRange = ScreenScale.scaledWidthPixels(200);
        flyGameActor.tag = 0;
        flyGameActor.configureBurst(levelId, typeId, childCollidable);
        return flyGameActor;
    }
    
    /**
     * The spawner is neither collidable nor enabled. Its renderMode 11 is the same value
     * initFloater uses.
     */
    private void initSpawner(final short typeId) {
        this.typeId = typeId;
        this.enabled = false;
        super.collidable = false;
        this.childIds = new Vector(4);
        super.renderMode = 11;
        this.setMode((short)200);
    }
    
    /**
     * In mode 201, each time more than 2000 of accumulated delta has passed, it tries to spawn a
     * child. It then drops children that have fallen more than 300 pixels left of the scene
     * origin. Any other mode does nothing.
     */
    private void updateSpawner(final int delta) {
        switch (this.mode) {
            case 201: {
                this.spawnTimer += delta;
                if (this.spawnTimer > 2000) {
                    this.spawnTimer = 0;
                    this.spawnChild();
                }
                if (this.childIds.size() != 0) {
                    for (int i = 0; i < this.childIds.size(); ++i) {
                        final FlyGameActor child = (FlyGameActor)this.scene.getActor(((Integer)this.childIds.elementAt(i)).intValue());
                        if (FixedMath.toInt(child.posX - this.scene.origin.posX) < -300) {
                            this.scene.removeActorObject(child);
                            // Removing an element shifts later ones down one index, so i steps
                            // back to examine the element that moved into slot i.
                            this.childIds.removeElementAt(i--);
                        }
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Only level ids 201-203 load a table, for spawner types 665-667. For any other level id,
     * burstCount stays 0, so spawnChild's size check never passes and nothing spawns.
     */
    public final void configureBurst(final int levelId, final int typeId, final boolean childCollidable) {
        this.childCollidable = childCollidable;
        switch (levelId) {
            case 201:
            case 202:
            case 203: {
                this.burstCount = 3;
                switch (typeId) {
                    case 665: {
                        this.burstCount = 3;
                        (this.burstTable = new short[this.burstCount][3])[0][0] = 107;
                        this.burstTable[0][1] = 2;
                        this.burstTable[0][2] = 4;
                        this.burstTable[1][0] = 106;
                        this.burstTable[1][1] = 1;
                        this.burstTable[1][2] = 4;
                        this.burstTable[2][0] = 108;
                        this.burstTable[2][1] = 10;
                        this.burstTable[2][2] = 4;
                        this.burstWeightSum = 6;
                        this.spawnOffset = ScreenScale.scaledWidth(300);
                        this.spawnY = ScreenScale.scaledHeight(80);
                        break;
                    }
                    case 666: {
                        this.spawnOffset = ScreenScale.scaledWidth(300);
                        this.spawnY = ScreenScale.scaledHeight(62);
                        this.burstWeightSum = 6;
                        (this.burstTable = new short[3][3])[0][0] = 114;
                        this.burstTable[0][1] = 4;
                        this.burstTable[0][2] = 4;
                        this.burstTable[1][0] = 106;
                        this.burstTable[1][1] = 2;
                        this.burstTable[1][2] = 4;
                        this.burstTable[2][0] = 108;
                        this.burstTable[2][1] = 2;
                        this.burstTable[2][2] = 4;
                        break;
                    }
                    case 667: {
                        this.spawnOffset = ScreenScale.scaledWidth(300);
                        this.spawnY = ScreenScale.scaledHeight(30);
                        this.burstWeightSum = 6;
                        (this.burstTable = new short[3][3])[0][0] = 107;
                        this.burstTable[0][1] = 2;
                        this.burstTable[0][2] = 4;
                        this.burstTable[1][0] = 106;
                        this.burstTable[1][1] = 1;
                        this.burstTable[1][2] = 4;
                        this.burstTable[2][0] = 108;
                        this.burstTable[2][1] = 10;
                        this.burstTable[2][2] = 4;
                        break;
                    }
                }
                break;
            }
        }
        // turn the weights into running totals
        for (int i = 1; i < this.burstCount; ++i) {
            this.burstTable[i][1] += this.burstTable[i - 1][1];
            this.burstWeightSum = this.burstTable[i][1];
        }
        // Every child gets this horizontal speed and no vertical speed.
        this.childSpeedX = ScreenScale.scaledWidth(60);
        this.childSpeedY = 0;
        this.setMode((short)201);
    }
    
    /**
     * Draws a roll in 0..burstWeightSum-1 and picks the first row whose column-1 value is at least
     * the roll. With values 2, 3, 13 (type 665), rolls 0-2 pick typeId 107, roll 3 picks 106, and
     * rolls 4-12 pick 108. The child's kind comes from column 2 and its typeId from column 0.
     */
    public final void spawnChild() {
        if (this.childIds.size() < this.burstCount) {
            final int roll = Math.abs(ScreenScale.random.nextInt()) % this.burstWeightSum;
            for (int i = 0; i < this.burstCount; ++i) {
                if (this.burstTable[i][1] >= roll) {
                    final FlyGameActor child = new FlyGameActor(this.burstTable[i][2], this.burstTable[i][0]);
                    // Obstacle children start in mode 253, where tickObstacle moves them.
                    switch (this.burstTable[i][2]) {
                        case 4: {
                            child.setMode((short)253);
                            break;
                        }
                    }
                    child.speedX = this.childSpeedX;
                    child.speedY = this.childSpeedY;
                    // A later child goes right of the rightmost live sibling by spreadBase plus a
                    // random 0..spreadRange-1 pixels. The first child goes spawnOffset ahead of
                    // the scene origin. rightmostX starts at 0, so only siblings with a positive
                    // posX can raise it.
                    if (this.childIds.size() > 0) {
                        int rightmostX = 0;
                        final int gap = Math.abs(ScreenScale.random.nextInt()) % this.spreadRange;
                        for (int j = 0; j < this.childIds.size(); ++j) {
                            final int childId = ((Integer)this.childIds.elementAt(j)).intValue();
                            final Actor sibling = this.scene.getActor(childId);
                            if (sibling.posX > rightmostX) {
                                rightmostX = sibling.posX;
                            }
                        }
                        child.posX = rightmostX + this.spreadBase + FixedMath.fromInt(gap);
                    }
                    else {
                        child.posX = this.spawnOffset + this.scene.origin.posX;
                    }
                    child.posY = this.spawnY;
                    ((Actor)child).collidable = this.childCollidable;
                    this.scene.addActorToLayer(child, this.layerIndex);
                    // The slot id is read after addActorToLayer and stored so that updateSpawner
                    // can look the child up and cull it.
                    this.childIds.addElement(new Integer(child.slotId));
                    return;
                }
            }
        }
    }
    
    /**
     * Kind 64 gets no init, and isBuildingBox matches it by exact value.
     */
    public static FlyGameActor createBuildingBox() {
        return new FlyGameActor((short)64, (short)0);
    }
    
    public static FlyGameActor createBullet(final short typeId) {
        return createProjectile(typeId, (short)0);
    }
    
    /**
     * tag carries the frameIndex argument. The other factories below follow the same pattern for
     * their own kinds.
     */
    public static FlyGameActor createProjectile(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)1, typeId);
        flyGameActor.tag = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createPowerup(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)16, typeId);
        flyGameActor.tag = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createBossShot(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)2048, typeId);
        flyGameActor.tag = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createDefaultBossShot(final short typeId) {
        return createBossShot(typeId, (short)0);
    }
    
    public static FlyGameActor createFinishStrip(final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)256, (short)0);
        flyGameActor.tag = frameIndex;
        return flyGameActor;
    }
    
    /**
     * Only type 200 gets a sprite. The shot starts in mode 104, and the fire methods then set 105
     * to launch it.
     */
    public final void initBossProjectile(final short typeId) {
        this.typeId = typeId;
        this.kind |= 0x800;
        this.enabled = true;
        super.collidable = true;
        this.setMode((short)104);
        switch (this.typeId) {
            case 200: {
                this.displaySprite = (this.altSprite = (this.sprite = new Position((short)38, 11)));
                this.setGob(this.sprite);
                break;
            }
            default: {
                new StringBuffer().append("FlyGameActor - creating illegal BOSS PROJECTILE ID: ").append(this.typeId).toString();
                break;
            }
        }
        if (this.gobId == null) {
            this.gobId = this.sprite;
        }
    }
    
    /**
     * In mode 105 the shot moves and is removed once its screen x drops below 0 or passes the
     * screen width plus 30 scaled pixels. Mode 106, set on impact, removes it on the next tick.
     */
    public final void tickBossProjectile(final int step) {
        switch (this.mode) {
            case 105: {
                this.move(step);
                if (FixedMath.toInt(this.posX - this.scene.origin.posX) < 0) {
                    this.scene.removeActorObject(this);
                    return;
                }
                if (FixedMath.toInt(this.posX - this.scene.origin.posX) > ScreenScale.screenWidth + ScreenScale.scaledWidthPixels(30)) {
                    this.scene.removeActorObject(this);
                    return;
                }
                break;
            }
            case 106: {
                this.scene.removeActorObject(this);
                super.collidable = false;
                break;
            }
        }
    }
    
    /**
     * Acts only in mode 105. A player in mode 102 or 103 is ignored, and any other player is
     * scored against while the shot moves to 106. A building box or an actor of type 130 stops the
     * shot without scoring; anything else passes through.
     */
    public final void onBossProjectileHit(final FlyGameActor other) {
        switch (this.mode) {
            case 105: {
                if (other.isPlayer()) {
                    if (other.mode == 102 || other.mode == 103) {
                        return;
                    }
                    this.scoreHit(other.isPlayer());
                }
                else if (!other.isBuildingBox() && other.typeId != 130) {
                    break;
                }
                this.setMode((short)106);
                break;
            }
        }
    }
    
    public static FlyGameActor createBanner(final short typeId) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)8192, typeId);
        flyGameActor.tag = 0;
        return flyGameActor;
    }
    
    /**
     * Slides in while bannerX <= 4 (mode 111), holds for countdown (mode 222), then slides left
     * (mode 333). It is removed once bannerX <= -width, fully off screen. bannerX is a short, so
     * the compound += narrows the fixed-point product.
     */
    private void tickBanner(final int delta, final int step) {
        switch (this.mode) {
            case 111: {
                this.bannerX += FixedMath.multiply((long)this.speedX, (long)step);
                if (this.bannerX > 4) {
                    this.setMode((short)222);
                    return;
                }
                break;
            }
            case 333: {
                this.bannerX += FixedMath.multiply((long)this.speedX, (long)step);
                if (this.bannerX <= -this.width) {
                    this.scene.removeActorObject(this);
                    return;
                }
                break;
            }
            case 222: {
                this.countdown -= delta;
                if (this.countdown < 0) {
                    this.setMode((short)333);
                }
                break;
            }
        }
    }
    
    /**
     * Sets the unscaled slide speeds that tickBanner uses: 200 going in and -200 going out.
     */
    private void updateVelocityByState() {
        switch (this.mode) {
            case 111: {
                this.speedX = 200;
                break;
            }
            case 333: {
                this.speedX = -200;
                break;
            }
        }
    }
    
    /**
     * Draws a black box with a white outline and two centred text lines. The lines' vertical
     * offsets are the height times FixedMath.THIRD and times FixedMath.QUARTER. The banner sprite
     * is drawn at the top-left corner.
     */
    private void drawBanner(final Graphics graphics, final TextRenderer textRenderer) {
        graphics.setColor(0);
        graphics.fillRect(this.bannerX, this.bannerY, this.width, this.height);
        graphics.setColor(16777215);
        graphics.drawRect(this.bannerX, this.bannerY, this.width, this.height);
        final int titleOffset = FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(this.height), (long)FixedMath.THIRD));
        textRenderer.drawString(graphics, GameController.canvas.getText(131), this.bannerX + (this.width >> 1), this.bannerY + titleOffset, 3);
        final int labelOffset = FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(this.height), (long)FixedMath.QUARTER));
        textRenderer.drawString(graphics, GameController.canvas.getText(this.labelId), this.bannerX + (this.width >> 1), this.bannerY + labelOffset, 3);
        GameController.instance.getSprite(this.gobId).draw(graphics, this.bannerX, this.bannerY, 0);
    }
    
    /**
     * Picks the text id from typeId 1, 0 or 3; other types keep labelId 0. The box is the wider
     * text times FixedMath.divide(3, 2) and three line heights tall. It sits 10 pixels above the
     * bottom and starts one width off the left edge. Example: lineHeight 12 on a 320-pixel screen
     * gives height 36 and bannerY 274.
     */
    public final void initBanner(final short typeId) {
        this.typeId = typeId;
        this.enabled = true;
        super.collidable = false;
        this.drawBody = false;
        this.countdown = 5000;
        if (this.typeId == 1) {
            this.labelId = 142;
        }
        else if (this.typeId == 0) {
            this.labelId = 133;
        }
        else if (this.typeId == 3) {
            this.labelId = 132;
        }
        this.bannerY = 100;
        this.bannerX = 0;
        final int titleWidth = GameController.canvas.stringWidth(GameController.canvas.getText(131));
        final int labelWidth = GameController.canvas.stringWidth(GameController.canvas.getText(this.labelId));
        if (titleWidth > labelWidth) {
            this.width = (short)FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(titleWidth), (long)FixedMath.divide(3, 2)));
        }
        else {
            this.width = (short)FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(labelWidth), (long)FixedMath.divide(3, 2)));
        }
        this.height = (short)(GameController.canvas.lineHeight() * 3);
        this.bannerY = (short)(ScreenScale.screenHeight - this.height - 10);
        this.bannerX = (short)(-this.width);
        this.speedX = 0;
        this.sprite = new Position((short)38, 10);
        this.setMode((short)111);
        if (this.gobId == null) {
            this.gobId = this.sprite;
        }
    }
    
    /**
     * Bosses start non-collidable, and both types get the damage animation. Type 756 starts in
     * mode 206 with a scaled muzzle offset. Type 757 starts in mode 210, drawn flipped, with
     * offsets FixedMath.fromInt(15) and fromInt(25).
     */
    public final void initBoss(final short typeId) {
        this.typeId = typeId;
        this.kind |= 0x400;
        this.enabled = true;
        super.collidable = false;
        this.drawBody = true;
        this.damageAnim = GameController.instance.addAnimation((short)69, 10244, 0);
        switch (typeId) {
            case 756: {
                this.speedX = ScreenScale.scaledWidth(30);
                this.speedY = 0;
                this.chainSpawned = false;
                this.sprite = new Position((short)48, 0);
                this.setMode((short)206);
                this.setOffset(ScreenScale.scaledWidth(5), ScreenScale.scaledHeight(25));
                break;
            }
            case 757: {
                this.speedX = ScreenScale.scaledWidth(30);
                this.speedY = 0;
                this.chainSpawned = false;
                this.sprite = new Position((short)55, 0);
                this.flip = 2;
                this.setOffset(FixedMath.fromInt(15), FixedMath.fromInt(25));
                this.setMode((short)210);
                break;
            }
        }
        if (this.gobId == null) {
            this.gobId = this.sprite;
        }
    }
    
    /**
     * Runs from onTick. The first time a 756 head gets here, it builds a chain of two more 756
     * segments, each placed FIFTY beyond the previous one's width. They are linked head to first
     * to second through linkedActorId. The segments are marked chainSpawned so they never build
     * chains themselves, and they start in mode 205.
     */
    private void updateBossLinks() {
        switch (this.typeId) {
            case 756: {
                if (!this.chainSpawned) {
                    this.chainSpawned = true;
                    final FlyGameActor first = createBoss((short)756);
                    first.posX = this.posX + FixedMath.fromInt(this.width) + FixedMath.FIFTY;
                    first.posY = this.posY;
                    first.chainSpawned = true;
                    this.scene.addActorToLayer(first, (byte)9);
                    this.linkedActorId = first.slotId;
                    first.setMode((short)205);
                    final FlyGameActor second = createBoss((short)756);
                    second.posX = first.posX + FixedMath.fromInt(first.width) + FixedMath.FIFTY;
                    second.posY = first.posY;
                    second.chainSpawned = true;
                    this.scene.addActorToLayer(second, (byte)9);
                    first.linkedActorId = second.slotId;
                    second.setMode((short)205);
                }
                break;
            }
        }
    }
    
    /**
     * Aims at the player. dx and dy are whole-pixel offsets, intSqrt gives the distance, and
     * dividing each offset by it gives a unit direction scaled by speedUnit. For dx 30 and dy 40
     * the distance is 50, so the shot gets 0.6 and 0.8 of the speed. Adding the boss velocity
     * makes the shot carry the boss's motion.
     */
    public final void fireAimedShot() {
        final Actor shot;
        this.scene.addActorToLayer(shot = createDefaultBossShot((short)200), (byte)9);
        shot.posX = this.posX + this.offsetX;
        shot.posY = this.posY + this.offsetY;
        final int dx;
        final int dy;
        final int distance = FixedMath.intSqrt((dx = FixedMath.toInt(((Actor)LevelScene.instance.player).posX - shot.posX)) * dx + (dy = FixedMath.toInt(((Actor)LevelScene.instance.player).posY - shot.posY)) * dy);
        final int fixedDx = FixedMath.fromInt(dx);
        final int fixedDy = FixedMath.fromInt(dy);
        final int fixedDistance = FixedMath.fromInt(distance);
        final int speed = FixedMath.multiply((long)FlyGameActor.speedUnit, (long)FixedMath.ONE);
        shot.speedX = FixedMath.multiply((long)speed, (long)FixedMath.divideLong(fixedDx, fixedDistance));
        shot.speedY = FixedMath.multiply((long)speed, (long)FixedMath.divideLong(fixedDy, fixedDistance));
        shot.speedX += this.speedX;
        shot.speedY += this.speedY;
        shot.setMode((short)105);
    }
    
    /**
     * Math.abs forces speedX negative and speedY positive, so the table sign does not matter and
     * the angle only splits speed between the axes. Starting from 90, shots go out at 90, 80, ...,
     * 0. The step to -10 advances phase, and phase 2 never calls a sweep method, so the negative
     * angle is not used as an index.
     */
    public final void fireSpreadShotLeft() {
        final Actor shot;
        this.scene.addActorToLayer(shot = createDefaultBossShot((short)200), (byte)9);
        shot.posX = this.posX + this.offsetX;
        shot.posY = this.posY + this.offsetY;
        final int dx;
        final int dy;
        FixedMath.sqrt((dx = FixedMath.toInt(((Actor)LevelScene.instance.player).posX - shot.posX)) * dx + (dy = FixedMath.toInt(((Actor)LevelScene.instance.player).posY - shot.posY)) * dy);
        final int speedUnit = FlyGameActor.speedUnit;
        final int speed = FixedMath.multiply((long)speedUnit, (long)ScreenScale.scaledWidth(2));
        shot.speedX = -Math.abs(FixedMath.multiply((long)speed, (long)FixedMath.cosTable[this.aimAngle]));
        shot.speedY = Math.abs(FixedMath.multiply((long)speed, (long)FixedMath.sinTable[this.aimAngle]));
        shot.speedX += this.speedX;
        shot.speedY += this.speedY;
        shot.setMode((short)105);
        aimAngle -= 10;
        if (this.aimAngle < 0) {
            ++this.phase;
        }
    }
    
    /**
     * Fires a mirrored pair, one shot with positive and one with negative speedY, both moving
     * left. From aimAngle 0 the pairs go out at 0, 10, ..., 90. The step to 100 advances phase.
     */
    public final void fireOpeningDoubleShot() {
        final Actor shot;
        this.scene.addActorToLayer(shot = createDefaultBossShot((short)200), (byte)9);
        shot.posX = this.posX + this.offsetX;
        shot.posY = this.posY + this.offsetY;
        final int speedUnit = FlyGameActor.speedUnit;
        final int speed;
        shot.speedX = -Math.abs(FixedMath.multiply((long)(speed = FixedMath.multiply((long)speedUnit, (long)ScreenScale.scaledWidth(2))), (long)FixedMath.cosTable[this.aimAngle]));
        shot.speedY = Math.abs(FixedMath.multiply((long)speed, (long)FixedMath.sinTable[this.aimAngle]));
        shot.speedX += this.speedX;
        shot.speedY += this.speedY;
        shot.setMode((short)105);
        final Actor shot2;
        this.scene.addActorToLayer(shot2 = createDefaultBossShot((short)200), (byte)9);
        shot2.posX = this.posX + this.offsetX;
        shot2.posY = this.posY + this.offsetY;
        shot2.speedX = -Math.abs(FixedMath.multiply((long)speed, (long)FixedMath.cosTable[this.aimAngle]));
        shot2.speedY = -Math.abs(FixedMath.multiply((long)speed, (long)FixedMath.sinTable[this.aimAngle]));
        shot2.speedX += this.speedX;
        shot2.speedY += this.speedY;
        shot2.setMode((short)105);
        aimAngle += 10;
        if (this.aimAngle > 90) {
            ++this.phase;
        }
    }
    
    /**
     * Same mirrored pair, but the angle falls from 90 to 0 over ten calls. Passing below 0
     * advances phase.
     */
    public final void fireClosingDoubleShot() {
        final Actor shot;
        this.scene.addActorToLayer(shot = createDefaultBossShot((short)200), (byte)9);
        shot.posX = this.posX + this.offsetX;
        shot.posY = this.posY + this.offsetY;
        final int speedUnit = FlyGameActor.speedUnit;
        final int speed;
        shot.speedX = -Math.abs(FixedMath.multiply((long)(speed = FixedMath.multiply((long)speedUnit, (long)ScreenScale.scaledWidth(2))), (long)FixedMath.cosTable[this.aimAngle]));
        shot.speedY = Math.abs(FixedMath.multiply((long)speed, (long)FixedMath.sinTable[this.aimAngle]));
        shot.speedX += this.speedX;
        shot.speedY += this.speedY;
        shot.setMode((short)105);
        final Actor shot2;
        this.scene.addActorToLayer(shot2 = createDefaultBossShot((short)200), (byte)9);
        shot2.posX = this.posX + this.offsetX;
        shot2.posY = this.posY + this.offsetY;
        shot2.speedX = -Math.abs(FixedMath.multiply((long)speed, (long)FixedMath.cosTable[this.aimAngle]));
        shot2.speedY = -Math.abs(FixedMath.multiply((long)speed, (long)FixedMath.sinTable[this.aimAngle]));
        shot2.speedX += this.speedX;
        shot2.speedY += this.speedY;
        shot2.setMode((short)105);
        aimAngle -= 10;
        if (this.aimAngle < 0) {
            ++this.phase;
        }
    }
    
    /**
     * Forces both speed components negative. Started at 270 by tickAttackPattern, shots go out at
     * 270, 260, ..., 180. The step to 170 advances phase.
     */
    public final void fireDownShot() {
        final Actor shot;
        this.scene.addActorToLayer(shot = createDefaultBossShot((short)200), (byte)9);
        shot.posX = this.posX + this.offsetX;
        shot.posY = this.posY + this.offsetY;
        final int dx;
        final int dy;
        FixedMath.sqrt((dx = FixedMath.toInt(((Actor)LevelScene.instance.player).posX - shot.posX)) * dx + (dy = FixedMath.toInt(((Actor)LevelScene.instance.player).posY - shot.posY)) * dy);
        final int speedUnit = FlyGameActor.speedUnit;
        final int speed = FixedMath.multiply((long)speedUnit, (long)ScreenScale.scaledWidth(2));
        shot.speedX = -Math.abs(FixedMath.multiply((long)speed, (long)FixedMath.cosTable[this.aimAngle]));
        shot.speedY = -Math.abs(FixedMath.multiply((long)speed, (long)FixedMath.sinTable[this.aimAngle]));
        shot.speedX += this.speedX;
        shot.speedY += this.speedY;
        shot.setMode((short)105);
        aimAngle -= 10;
        if (this.aimAngle < 180) {
            ++this.phase;
        }
    }
    
    /**
     * Same aiming as fireAimedShot, but at speedUnit times ScreenScale.scaledWidth(2).
     */
    public final void fireFastAimedShot() {
        final Actor shot;
        this.scene.addActorToLayer(shot = createDefaultBossShot((short)200), (byte)9);
        shot.posX = this.posX + this.offsetX;
        shot.posY = this.posY + this.offsetY;
        final int dx;
        final int dy;
        final int distance = FixedMath.intSqrt((dx = FixedMath.toInt(((Actor)LevelScene.instance.player).posX - shot.posX)) * dx + (dy = FixedMath.toInt(((Actor)LevelScene.instance.player).posY - shot.posY)) * dy);
        final int fixedDx = FixedMath.fromInt(dx);
        final int fixedDy = FixedMath.fromInt(dy);
        final int fixedDistance = FixedMath.fromInt(distance);
        final int speed = FixedMath.multiply((long)FlyGameActor.speedUnit, (long)ScreenScale.scaledWidth(2));
        shot.speedX = FixedMath.multiply((long)speed, (long)FixedMath.divideLong(fixedDx, fixedDistance));
        shot.speedY = FixedMath.multiply((long)speed, (long)FixedMath.divideLong(fixedDy, fixedDistance));
        shot.speedX += this.speedX;
        shot.speedY += this.speedY;
        shot.setMode((short)105);
    }
    
    /**
     * Type 756 fires one aimed shot per call. Type 757 runs its staged pattern, which keeps its
     * own timers.
     */
    public final void tickByType(final int delta) {
        switch (this.typeId) {
            case 756: {
                this.fireAimedShot();
                return;
            }
            case 757: {
                this.tickAttackPattern(delta);
                break;
            }
            default: {}
        }
    }
    
    /**
     * Stage 0 fires a fast aimed shot every 1800. In stages 1 and 2, phases 0 and 2 keep that
     * aimed fire while phaseTimer runs down; phases 1 and 3 then fire sweep shots every 500 until
     * the fire method advances phase. Stage 1 sweeps with fireSpreadShotLeft and fireDownShot, and
     * stage 2 with fireClosingDoubleShot and fireOpeningDoubleShot. Stage 3 and above fire
     * nothing. In tickMove mode 212 the caller also subtracts delta, so attackTimer falls by twice
     * delta per tick there.
     */
    private void tickAttackPattern(final int delta) {
        if (this.stage == 0) {
            this.attackTimer -= delta;
            if (this.attackTimer <= 0) {
                this.fireFastAimedShot();
                this.attackTimer = 1800;
            }
        }
        else if (this.stage == 1) {
            if (this.phase == 0) {
                this.attackTimer -= delta;
                if (this.attackTimer <= 0) {
                    this.fireFastAimedShot();
                    this.attackTimer = 1800;
                }
                this.phaseTimer -= delta;
                if (this.phaseTimer < 0) {
                    ++this.phase;
                    this.phaseTimer = 10000;
                    this.aimAngle = 90;
                }
            }
            else if (this.phase == 1) {
                this.attackTimer -= delta;
                if (this.attackTimer <= 0) {
                    this.fireSpreadShotLeft();
                    this.attackTimer = 500;
                }
            }
            else if (this.phase == 2) {
                this.attackTimer -= delta;
                if (this.attackTimer <= 0) {
                    this.fireFastAimedShot();
                    this.attackTimer = 1800;
                }
                this.phaseTimer -= delta;
                if (this.phaseTimer < 0) {
                    ++this.phase;
                    this.phaseTimer = 10000;
                    this.aimAngle = 270;
                }
            }
            else if (this.phase == 3) {
                this.attackTimer -= delta;
                if (this.attackTimer <= 0) {
                    this.fireDownShot();
                    this.attackTimer = 500;
                }
            }
        }
        else if (this.stage == 2) {
            if (this.phase == 0) {
                this.attackTimer -= delta;
                if (this.attackTimer <= 0) {
                    this.fireFastAimedShot();
                    this.attackTimer = 1800;
                }
                this.phaseTimer -= delta;
                if (this.phaseTimer < 0) {
                    ++this.phase;
                    this.phaseTimer = 10000;
                    this.aimAngle = 90;
                }
            }
            else if (this.phase == 1) {
                this.attackTimer -= delta;
                if (this.attackTimer <= 0) {
                    this.fireClosingDoubleShot();
                    this.attackTimer = 500;
                }
            }
            else if (this.phase == 2) {
                this.attackTimer -= delta;
                if (this.attackTimer <= 0) {
                    this.fireFastAimedShot();
                    this.attackTimer = 1800;
                }
                this.phaseTimer -= delta;
                if (this.phaseTimer < 0) {
                    ++this.phase;
                    this.phaseTimer = 10000;
                    this.aimAngle = 0;
                }
            }
            else if (this.phase == 3) {
                this.attackTimer -= delta;
                if (this.attackTimer <= 0) {
                    this.fireOpeningDoubleShot();
                    this.attackTimer = 500;
                }
            }
        }
        // Wraps after a phase-3 sweep ends, so the cycle restarts with aimed fire.
        if (this.phase > 3) {
            this.phase = 0;
        }
    }
    
    /**
     * Walks the chain. Each linked segment still in mode 205 is placed 250 pixels (fixed point)
     * right of its predecessor and then places its own successor. The walk stops at a link id of 0
     * or less, or at a segment in any other mode.
     */
    private void updateLinkedPosition() {
        final FlyGameActor linked;
        if (this.linkedActorId > 0 && (linked = (FlyGameActor)this.scene.getActor(this.linkedActorId)).mode == 205) {
            linked.posX = this.posX + FixedMath.fromInt(250);
            linked.updateLinkedPosition();
        }
    }
    
    /**
     * Used by type 757. Each hit raises stage and restarts phase at 0, and the third hit enters
     * exit mode 216. phaseTimer and aimAngle carry over unchanged.
     */
    private void advanceStage() {
        ++this.stage;
        if (this.stage == 3) {
            this.setMode((short)216);
        }
        this.phase = 0;
    }
    
    /**
     * Used by type 756. Hits one and two switch to frames 1 and 2 of sheet 48, and the third hit
     * enters mode 203. gobId is reassigned from sprite every time, so after the third hit it keeps
     * frame 2.
     */
    private void advanceStageSprite() {
        ++this.stage;
        if (this.stage == 1) {
            this.sprite = new Position((short)48, 1);
        }
        else if (this.stage == 2) {
            this.sprite = new Position((short)48, 2);
        }
        else if (this.stage == 3) {
            this.setMode((short)203);
        }
        this.gobId = this.sprite;
    }
    
    /**
     * Movement for type 756. The chain is repositioned before this segment moves. The mode then
     * decides speed and firing from the segment's screen x.
     */
    private void tickPatrol(final int delta, final int step) {
        this.updateLinkedPosition();
        this.advanceAnimation(delta);
        this.move(step);
        final int screenX = FixedMath.toInt(this.posX - this.scene.origin.posX);
        switch (this.mode) {
            // Waits until its screen x is left of the right edge.
            case 201: {
                if (screenX < ScreenScale.screenWidth) {
                    this.setMode((short)202);
                    return;
                }
                break;
            }
            case 202: {
                // playerDistance is whole pixels ahead of the player, and fixedPlayerDistance is
                // the same distance in fixed point. Between minRange and attackRange the boss
                // cruises. Closer than minRange, speed rises toward cruise plus chase as distance
                // falls. Beyond attackRange, speed falls to 0 at maxRange. If scaledWidth(n)
                // yields n pixels, distance 120 gives (130-120)/20 = half cruise, and distance 5
                // gives cruise plus half chase. At exactly minRange or attackRange no branch runs
                // and the speed is kept.
                final int playerDistance = FixedMath.toInt(this.posX - ((Actor)LevelScene.instance.player).posX);
                final int fixedPlayerDistance = this.posX - ((Actor)LevelScene.instance.player).posX;
                if (playerDistance < this.attackRange && playerDistance > this.minRange) {
                    this.speedX = this.cruiseSpeed;
                }
                else if (playerDistance < this.minRange) {
                    final int nearFactor = FixedMath.divideLong(this.forwardOffset - fixedPlayerDistance, this.forwardOffset);
                    this.speedX = FixedMath.multiply((long)nearFactor, (long)this.chaseSpeed) + this.cruiseSpeed;
                }
                else if (playerDistance > this.attackRange) {
                    final int farFactor = FixedMath.divideLong(FixedMath.fromInt(this.maxRange) - fixedPlayerDistance, this.backOffset);
                    this.speedX = FixedMath.multiply((long)farFactor, (long)this.cruiseSpeed);
                }
                // Floor of 40 pixels in fixed point. It also replaces the negative speeds the far
                // formula gives beyond maxRange.
                if (this.speedX < FixedMath.fromInt(40)) {
                    this.speedX = FixedMath.fromInt(40);
                }
                this.attackTimer -= delta;
                if (this.attackTimer <= 0) {
                    this.tickByType(delta);
                    this.attackTimer = 1800;
                    return;
                }
                break;
            }
            // Once the wreck is more than half a sprite width past the left edge, it is drawn
            // normally again and the level is told the boss is beaten.
            case 204: {
                if (screenX < 0 - (GameController.instance.getSprite(this.gobId).width >> 1)) {
                    this.drawBody = true;
                    LevelScene.instance.onBossDefeated();
                }
                break;
            }
            // Chain segments fire only while on screen. Their x is set by their predecessor's
            // updateLinkedPosition.
            case 205: {
                if (screenX < ScreenScale.screenWidth) {
                    this.attackTimer -= delta;
                    if (this.attackTimer <= 0) {
                        this.tickByType(delta);
                        this.attackTimer = 1800;
                        return;
                    }
                }
                break;
            }
            // Hold mode for entry or hand-over. When timeLeft expires, the boss drops to mode 201.
            // While it is still more than minRange pixels beyond the right edge, it matches the
            // player's velocity.
            case 206: {
                this.timeLeft -= delta;
                if (this.timeLeft < 0) {
                    this.setMode((short)201);
                    return;
                }
                if (screenX > ScreenScale.screenWidth + this.minRange) {
                    this.speedX = LevelScene.instance.player.getVelocity();
                    return;
                }
                break;
            }
        }
    }
    
    public final void setOffset(final int offsetX, final int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    
    /**
     * Runs only once isAttacking is set (mode 212). The angle advances by delta/8 degrees per
     * call, so delta 40 adds 5 and a full wobble takes 72 calls.
     */
    public final void tickOrbit(final int delta) {
        if (this.isAttacking) {
            this.posY = this.hoverY + FixedMath.multiply((long)FixedMath.sinTable[this.orbitAngle], (long)this.wobbleAmplitude);
            this.orbitAngle += delta >> 3;
            if (this.orbitAngle >= 360) {
                this.orbitAngle -= 360;
            }
        }
    }
    
    public final void tickMove(final int delta, final int step) {
        this.advanceAnimation(delta);
        this.move(step);
        // Skipped in mode 216, because tickOrbit writes posY directly and would cancel the speedY
        // set on entering 216.
        if (this.mode != 216) {
            this.tickOrbit(delta);
        }
        final int screenX = FixedMath.toInt(this.posX - this.scene.origin.posX);
        final int screenY = FixedMath.toInt(this.posY - this.scene.origin.posY);
        switch (this.mode) {
            // Keeps pace with the player until countdown, set to 5000 on mode entry, runs out.
            case 210: {
                this.countdown -= delta;
                this.speedX = LevelScene.instance.player.getVelocity();
                if (this.countdown < 0) {
                    this.setMode((short)211);
                    return;
                }
                break;
            }
            // Moves at the speed set on entering 211 until its screen x is below 112 scaled
            // pixels.
            case 211: {
                if (screenX < ScreenScale.scaledWidthPixels(112)) {
                    this.setMode((short)212);
                    return;
                }
                break;
            }
            // Attack position: it matches the player's speed and fires. Drifting past 121 scaled
            // pixels sends it back to 211. The gap between 112 and 121 keeps it from switching
            // modes every tick.
            case 212: {
                this.speedX = LevelScene.instance.player.getVelocity();
                this.attackTimer -= delta;
                this.tickByType(delta);
                if (screenX > ScreenScale.scaledWidthPixels(121)) {
                    this.setMode((short)211);
                    return;
                }
                break;
            }
            // Once the sprite is more than half its width off the left edge or half its height off
            // the top, mode 215 reports the defeat.
            case 216: {
                final Sprite frameSprite = GameController.instance.getSprite(this.gobId);
                if (screenX >= 0 - (frameSprite.width >> 1) && screenY >= 0 - (frameSprite.height >> 1)) {
                    break;
                }
                this.setMode((short)215);
                break;
            }
        }
    }
    
    public final void tickByTypeMove(final int delta, final int step) {
        switch (this.typeId) {
            case 756: {
                this.tickPatrol(delta, step);
                return;
            }
            case 757: {
                this.tickMove(delta, step);
                break;
            }
            default: {}
        }
    }
    
    /**
     * Only a projectile-kind actor in mode 103 counts. In mode 202 (type 756) the hit advances
     * frame and stage; in mode 212 (type 757) it advances the attack stage. Hits in other modes
     * are ignored.
     */
    public final void onBossHit(final FlyGameActor other) {
        switch (this.mode) {
            case 202: {
                if (other.isProjectile() && other.mode == 103) {
                    this.advanceStageSprite();
                    return;
                }
                break;
            }
            case 212: {
                if (other.isProjectile() && other.mode == 103) {
                    this.advanceStage();
                }
                break;
            }
        }
    }
    
    /**
     * Java's % keeps the sign of nextInt, so each axis jitters by -2..2 pixels. Type 757 is drawn
     * with flag 2, the value initBoss stores in flip for it.
     */
    private void drawSprite(final Graphics graphics, int x, int y) {
        x += ScreenScale.random.nextInt() % 3;
        y += ScreenScale.random.nextInt() % 3;
        final Sprite sprite = GameController.instance.getSprite(this.gobId);
        if (this.typeId == 757) {
            sprite.draw(graphics, x, y, 2);
            return;
        }
        sprite.draw(graphics, x, y, 0);
    }
    
    /**
     * paint already draws the body through super.paint when drawBody is true, so the shaking
     * sprite is drawn only when drawBody is false (modes 204 and 216). After the first hit, the
     * damage animation is overlaid at a per-type offset.
     */
    private void drawWithEffect(final Graphics graphics, final int x, final int y) {
        if (!this.drawBody) {
            this.drawSprite(graphics, x, y);
        }
        if (this.stage > 0) {
            this.animSlot = this.damageAnim;
            final AnimPlayer anim = GameController.instance.getAnimation(this.damageAnim);
            if (this.typeId == 756) {
                anim.draw(graphics, x + FixedMath.toInt(ScreenScale.scaledWidth(35)), y - FixedMath.toInt(ScreenScale.scaledHeight(10)), 0);
            }
            if (this.typeId == 757) {
                anim.draw(graphics, x + FixedMath.toInt(ScreenScale.scaledWidth(40)), y - FixedMath.toInt(ScreenScale.scaledHeight(25)), 0);
            }
        }
    }
    
    /**
     * Per-mode setup for the mode just stored. Mode 200 passes straight to 201. In 203 the head
     * stops; if a segment is linked, that segment is promoted to 206 to take over. Otherwise the
     * kill is scored and the wreck drifts off in 204. Mode 215 reports the defeat. Mode 216 scores
     * and sets speedX to the player's speedX times FixedMath.QUARTER and speedY to -30.
     */
    public final void onBossModeEnter() {
        switch (this.mode) {
            case 200: {
                super.collidable = false;
                this.setMode((short)201);
                this.drawBody = true;
                return;
            }
            case 201: {
                super.collidable = false;
                this.speedX = 0;
                return;
            }
            case 202: {
                this.drawBody = true;
                super.collidable = true;
                this.speedX = FixedMath.multiply((long)LevelScene.instance.player.getVelocity(), (long)FixedMath.THREE_QUARTERS);
                return;
            }
            case 203: {
                this.speedX = -FixedMath.multiply(LevelScene.instance.player.getVelocity(), 0L);
                if (this.linkedActorId > 0) {
                    ((FlyGameActor)this.scene.getActor(this.linkedActorId)).setMode((short)206);
                }
                else {
                    this.scoreHit(false);
                    this.setMode((short)204);
                }
                super.collidable = false;
                return;
            }
            case 204: {
                this.speedX = FixedMath.multiply((long)LevelScene.instance.player.getVelocity(), (long)FixedMath.QUARTER);
                this.drawBody = false;
                return;
            }
            case 205: {
                this.drawBody = true;
                super.collidable = false;
                return;
            }
            case 206: {
                this.speedX = FixedMath.multiply((long)LevelScene.instance.player.getVelocity(), (long)FixedMath.FIVE_QUARTERS);
                super.collidable = false;
                return;
            }
            case 210: {
                this.countdown = 5000;
                super.collidable = false;
                return;
            }
            case 211: {
                this.speedX = ScreenScale.scaledWidth(50);
                return;
            }
            case 212: {
                super.collidable = true;
                this.isAttacking = true;
                return;
            }
            case 214: {
                return;
            }
            case 215: {
                this.drawBody = true;
                LevelScene.instance.onBossDefeated();
                break;
            }
            case 216: {
                this.speedX = FixedMath.multiply((long)((Actor)LevelScene.instance.player).speedX, (long)FixedMath.QUARTER);
                this.speedY = -FixedMath.fromInt(30);
                this.drawBody = false;
                this.scoreHit(false);
                return;
            }
        }
    }
    
    public static FlyGameActor createBoss(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)1024, typeId);
        flyGameActor.tag = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createBoss(final short typeId) {
        return createBoss(typeId, (short)0);
    }
    
    public static FlyGameActor createObstacle(final short typeId) {
        return createObstacle(typeId, (short)0);
    }
    
    public static FlyGameActor createObstacle(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)4, typeId);
        flyGameActor.tag = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createTarget(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)8, typeId);
        flyGameActor.tag = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createScorePopup(final short typeId) {
        return new FlyGameActor((short)128, typeId);
    }
    
    public static FlyGameActor createScenery(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)32, typeId);
        flyGameActor.tag = frameIndex;
        return flyGameActor;
    }
    
    public final boolean isBuildingBox() {
        return this.kind == 64;
    }
    
    public final boolean isProjectile() {
        return (this.kind & 0x1) != 0x0;
    }
    
    /**
     * Tests bit 0x4000, which initCoin sets.
     */
    public final boolean isBoss() {
        return (this.kind & 0x4000) != 0x0;
    }
    
    /**
     * Tests bit 0x400, which initBoss sets. onProjectileHit and onObstacleHit use it to pick out
     * actors of kind 1024.
     */
    public final boolean isCharge() {
        return (this.kind & 0x400) != 0x0;
    }
    
    public final boolean isBossShot() {
        return (this.kind & 0x800) != 0x0;
    }
    
    public final boolean isPlayer() {
        return this.kind == 0;
    }
    
    public final boolean isTarget() {
        return (this.kind & 0x8) != 0x0;
    }
    
    public final boolean isObstacle() {
        return (this.kind & 0x4) != 0x0;
    }
    
    /**
     * Type 30 patrols around its home. initTarget already called setHome with the
     * construction-time position, so placement must move homeX too, or the patrol would stay
     * centred on the old spot. The patrol extent is 40 scaled width.
     */
    public final void setPosition(final int x, final int y) {
        switch (this.typeId) {
            case 30: {
                this.setHome(x, y, ScreenScale.scaledWidth(40));
                return;
            }
            default: {
                super.setPosition(x, y);
                return;
            }
        }
    }
    
    /**
     * Same rule for tile coordinates: x and y are multiplied by ScreenScale.TILE before setHome.
     */
    public final void setScaledPosition(final int x, final int y) {
        switch (this.typeId) {
            case 30: {
                this.setHome(x * ScreenScale.TILE, y * ScreenScale.TILE, ScreenScale.scaledWidth(40));
                return;
            }
            default: {
                super.setScaledPosition(x, y);
                return;
            }
        }
    }
    
    /**
     * With drawBody set, the base sprite is painted first and the kind-specific overlay second.
     * Kinds 0 and 512 still use the base painter when drawBody is false. Kind 1 shows its flame
     * only while waiting in mode 100, and the banner ignores x and y.
     */
    public final void paint(final Graphics graphics, final TextRenderer textRenderer, final int x, final int y) {
        if (this.drawBody) {
            super.paint(graphics, textRenderer, x, y);
        }
        switch (this.kind) {
            case 0:
            case 512: {
                if (!this.drawBody) {
                    super.paint(graphics, textRenderer, x, y);
                    return;
                }
                break;
            }
            case 1: {
                if (this.mode == 100) {
                    this.drawFlame(graphics, x, y);
                    return;
                }
                break;
            }
            case 4: {
                this.drawObstacle(graphics, x, y);
                return;
            }
            case 8: {
                this.drawTarget(graphics, x, y);
                return;
            }
            case 32: {
                this.drawRope(graphics, x, y);
                return;
            }
            case 128: {
                this.drawScore(graphics, textRenderer, x, y);
                return;
            }
            case 1024: {
                this.drawWithEffect(graphics, x, y);
                break;
            }
            case 8192: {
                this.drawBanner(graphics, textRenderer);
                return;
            }
            default: {}
        }
    }
    
    /**
     * Casts the other actor to FlyGameActor, so every collision partner must be one. Dispatch is
     * by exact kind value.
     */
    public void onHit(final Actor actor) {
        final FlyGameActor other = (FlyGameActor)actor;
        switch (this.kind) {
            case 1: {
                this.onProjectileHit(other);
                return;
            }
            case 4: {
                this.onObstacleHit(other);
                return;
            }
            case 8: {
                this.onTargetHit(other);
                return;
            }
            case 16: {
                this.onCollectPowerup(other);
                return;
            }
            case 256: {
                onFinishStripHit(other);
                return;
            }
            case 1024: {
                this.onBossHit(other);
                return;
            }
            case 2048: {
                this.onBossProjectileHit(other);
                return;
            }
            case 16384: {
                this.onCollectCoin(other);
                break;
            }
            default: {}
        }
    }

    /**
     * Runs the per-kind setup for the mode now held in this.mode. Boss shots and kinds without a
     * case need none.
     */
    public void onEnterMode() {
        switch (this.kind) {
            case 1: {
                this.updateProjectileState();
                return;
            }
            case 4: {
                this.onObstacleModeEnter();
                return;
            }
            case 8: {
                this.onTargetModeEnter();
                return;
            }
            case 1024: {
                this.onBossModeEnter();
                return;
            }
            case 2048: {
                return;
            }
            case 8192: {
                this.updateVelocityByState();
                break;
            }
        }
    }
    
    /**
     * Projectiles rerun updateProjectileState for whatever mode is current when this runs. Kind 30
     * is matched but does nothing.
     */
    public void onLeaveMode() {
        switch (this.kind) {
            case 1: {
                this.updateProjectileState();
                break;
            }
            case 30: {
                return;
            }
        }
    }
    
    /**
     * Returns all twelve animation handles. Fields a kind never filled still hold 0, or -1 for
     * loopAnim on some targets.
     */
    public final void releaseEffect() {
        super.releaseEffect();
        GameController.instance.releaseAnim(this.glowAnim);
        GameController.instance.releaseAnim(this.finalAnim);
        GameController.instance.releaseAnim(this.flipAnim);
        GameController.instance.releaseAnim(this.flickAnim);
        GameController.instance.releaseAnim(this.endAnim);
        GameController.instance.releaseAnim(this.loopAnim);
        GameController.instance.releaseAnim(this.mainAnim);
        GameController.instance.releaseAnim(this.deathAnim);
        GameController.instance.releaseAnim(this.spinAnim);
        GameController.instance.releaseAnim(this.lastAnim);
        GameController.instance.releaseAnim(this.shootAnim);
        GameController.instance.releaseAnim(this.damageAnim);
    }
    
    /**
     * Obstacles 104 and 120-122 wait until they first come on screen. They then move to layer 7
     * and start moving in mode 253.
     */
    private void onEnterScreen() {
        switch (this.typeId) {
            case 104:
            case 120:
            case 121:
            case 122: {
                this.scene.moveActorToLayer(this, (byte)7);
                this.setMode((short)253);
                break;
            }
            default: {}
        }
    }
    
    /**
     * Type 130 is moved to layer 8 on every call. Scenery creates its child, the finish strip
     * recomputes its size, and a boss builds its chain once.
     */
    public void onTick() {
        if (this.typeId == 130) {
            this.scene.moveActor(this.slotId, (byte)8);
        }
        switch (this.kind) {
            case 32: {
                this.spawnSceneryChild();
                return;
            }
            case 256: {
                this.updateFinishStripSize();
                break;
            }
            case 1024: {
                this.updateBossLinks();
                return;
            }
            default: {}
        }
    }
    
    public void updateMotion(final int delta, final int step) {
        // Entering the screen is detected as an edge: onScreen is true now but wasOnScreen was
        // not.
        if (super.onScreen && !super.wasOnScreen) {
            this.onEnterScreen();
        }
        switch (this.kind) {
            case 0: {
                super.updateMotion(delta, step);
                return;
            }
            case 1: {
                this.tickProjectile(delta, step);
                return;
            }
            case 4: {
                this.tickObstacle(delta, step);
                return;
            }
            case 8: {
                this.tickTarget(delta, step);
                return;
            }
            case 128: {
                this.tickDecay(delta, step);
                return;
            }
            // A puff lives until its animation finishes.
            case 512: {
                this.advanceAnimation(delta);
                if (super.finished) {
                    this.scene.removeActorObject(this);
                    return;
                }
                break;
            }
            case 1024: {
                this.tickByTypeMove(delta, step);
                return;
            }
            case 2048: {
                this.tickBossProjectile(step);
                return;
            }
            case 4096: {
                this.updateSpawner(delta);
                return;
            }
            case 8192: {
                this.tickBanner(delta, step);
                return;
            }
            case 16384: {
                this.tickCoin(delta);
                break;
            }
            default: {}
        }
    }
    
    /**
     * Ignores both arguments and copies only kind and typeId. The new actor runs its own init, so
     * position and timers start fresh.
     */
    public Actor copy(final short n, final short n2) {
        return new FlyGameActor(this.kind, this.typeId);
    }
    
    /**
     * Projectiles start in mode 100, waiting to be picked up. Types 10 and 11 use sheets 43 and
     * 58, and only type 11 gets an end animation.
     */
    private void initProjectile(final short typeId) {
        this.kind |= 0x1;
        this.typeId = typeId;
        this.setMode((short)100);
        switch (this.typeId) {
            case 10: {
                this.sprite = new Position((short)43, 0);
                this.altSprite = new Position((short)43, 0);
                this.shootAnim = GameController.instance.addAnimation((short)43, 15360, 1);
                this.setGob(this.sprite);
                break;
            }
            case 11: {
                this.sprite = new Position((short)58, 0);
                this.altSprite = this.sprite;
                this.shootAnim = GameController.instance.addAnimation((short)58, 15363, 1);
                this.endAnim = GameController.instance.addAnimation((short)58, 15363, 0);
                this.setGob(this.sprite);
                break;
            }
            default: {
                new StringBuffer().append("FlyGameActor - creating illegal PROJECTILE of ID: ").append(this.typeId).toString();
                break;
            }
        }
        if (this.gobId == null) {
            this.gobId = this.sprite;
        }
    }
    
    /**
     * Mode 100 is the idle, collidable pickup. In 101 the projectile is carried: not enabled,
     * shown with altSprite and out of collisions. In 102 it is thrown, switches to frame 1 of
     * sheet 43 whatever its type, and moves to layer 9. In 103 it stops and plays shootAnim;
     * tickProjectile removes it when that finishes.
     */
    private void updateProjectileState() {
        switch (this.mode) {
            case 100: {
                this.enabled = true;
                super.collidable = true;
                return;
            }
            case 101: {
                super.collidable = false;
                this.enabled = false;
                this.gobId = this.altSprite;
                if (this.flipAnim > 0) {
                    super.renderMode = 2;
                    this.animSlot = this.flipAnim;
                    return;
                }
                break;
            }
            case 102: {
                this.sprite = new Position((short)43, 1);
                super.collidable = true;
                this.enabled = true;
                this.scene.moveActorToLayer(this, (byte)9);
                this.gobId = this.sprite;
                if (this.endAnim > 0) {
                    super.renderMode = 2;
                    this.animSlot = this.endAnim;
                    return;
                }
                break;
            }
            case 103: {
                super.collidable = false;
                this.enabled = true;
                this.speedX = 0;
                this.speedY = 0;
                if (this.shootAnim > 0) {
                    super.renderMode = 2;
                    this.animSlot = this.shootAnim;
                }
                break;
            }
            default: {}
        }
    }
    
    /**
     * Draws flame frame 21 of sheet 38, lifted by blinkState (0 or 3 pixels).
     */
    private void drawFlame(final Graphics graphics, final int x, final int y) {
        GameController.instance.getFrame(38, 21).draw(graphics, x, y - this.blinkState, 0);
    }
    
    /**
     * In mode 100 only the blink runs. In 102 the projectile flies until posY reaches the ceiling,
     * which in chapter 1 is limitTop minus 50 scaled height. It is removed once more than
     * fixedWidth ahead of the origin. In 103 it is removed when its animation ends.
     */
    private void tickProjectile(final int delta, final int step) {
        switch (this.mode) {
            case 100: {
                if (this.blinkTimer > 0) {
                    this.blinkTimer -= delta;
                    return;
                }
                if (this.blinkState == 3) {
                    this.blinkState = 0;
                }
                else {
                    this.blinkState = 3;
                }
                this.blinkTimer = 250;
                return;
            }
            case 102: {
                this.advanceAnimation(delta);
                this.move(step);
                int ceiling;
                if (LevelScene.instance.chapter != 1) {
                    ceiling = LevelScene.instance.limitTop;
                }
                else {
                    ceiling = LevelScene.instance.limitTop - ScreenScale.scaledHeight(50);
                }
                if (this.posY <= ceiling) {
                    // Reaching the ceiling switches to mode 103, but the off-screen check below
                    // still runs in the same tick.
                    this.setMode((short)103);
                }
                if (this.posX - this.scene.origin.posX > ScreenScale.fixedWidth) {
                    this.scene.removeActorObject(this);
                    return;
                }
                break;
            }
            case 103: {
                this.advanceAnimation(delta);
                if (super.finished) {
                    this.scene.removeActorObject(this);
                }
                break;
            }
        }
    }
    
    /**
     * In mode 100, a player not already carrying picks this up: each side stores the other's slot
     * id, and the projectile moves to layer 9. In 102 it stops (103) on a target, obstacle,
     * building box or kind-1024 actor. It passes obstacle 114, and a type-11 projectile also
     * passes targets 36, 37 and 40.
     */
    private void onProjectileHit(final FlyGameActor other) {
        switch (this.mode) {
            case 100: {
                final Projectile player;
                if (other.isPlayer() && !(player = (Projectile)other).carrying) {
                    player.pickUp(this.slotId);
                    this.linkedActorId = player.slotId;
                    this.setMode((short)101);
                    this.scene.moveActorToLayer(this, (byte)9);
                    return;
                }
                break;
            }
            case 102: {
                if (!other.isTarget() && !other.isObstacle() && !other.isBuildingBox() && !other.isCharge()) {
                    break;
                }
                if (other.isObstacle() && other.typeId == 114) {
                    return;
                }
                if (other.isTarget() && this.typeId == 11 && (other.typeId == 37 || other.typeId == 36 || other.typeId == 40)) {
                    return;
                }
                this.setMode((short)103);
                break;
            }
        }
    }
    
    /**
     * addScore returns a change value. A popup at this actor's position appears only when that
     * value is non-zero.
     */
    public final void scoreHit(final boolean byPlayer) {
        final int meterDelta;
        if ((meterDelta = LevelScene.instance.addScore(this.typeId, byPlayer)) != 0) {
            LevelScene.instance.spawnMeterPopup(meterDelta, this.posX, this.posY);
        }
    }
    
    /**
     * Obstacles default to mode 250, and type 103 starts moving in 253 with a shoot animation.
     * Only type 105 sets mainAnim, so it alone renders through the animation player. The other
     * types use setGob on sprite.
     */
    private void initObstacle(final short typeId) {
        this.typeId = typeId;
        this.kind |= 0x4;
        this.enabled = true;
        super.collidable = true;
        this.setMode((short)250);
        switch (this.typeId) {
            case 101: {
                this.sprite = new Position((short)50, 0);
                this.displaySprite = new Position((short)50, 1);
                break;
            }
            case 102: {
                this.sprite = new Position((short)50, 2);
                this.displaySprite = new Position((short)50, 3);
                break;
            }
            case 103: {
                this.speedX = ScreenScale.scaledWidth(30);
                this.speedY = 0;
                this.shootAnim = GameController.instance.addAnimation((short)45, 18433, 3);
                this.sprite = new Position((short)45, 1);
                this.setMode((short)253);
                break;
            }
            case 104: {
                this.sprite = new Position((short)46, 0);
                this.displaySprite = new Position((short)46, 0);
                break;
            }
            case 105: {
                this.sprite = new Position((short)59, 0);
                this.displaySprite = new Position((short)59, 0);
                this.mainAnim = GameController.instance.addAnimation((short)59, 20480, 0);
                this.lastAnim = GameController.instance.addAnimation((short)59, 20480, 0);
                break;
            }
            case 106: {
                this.sprite = new Position((short)61, 0);
                this.displaySprite = new Position((short)61, 0);
                break;
            }
            case 107: {
                this.sprite = new Position((short)62, 0);
                this.displaySprite = new Position((short)62, 0);
                break;
            }
            case 108: {
                this.sprite = new Position((short)60, 0);
                this.displaySprite = new Position((short)60, 0);
                break;
            }
            case 110: {
                this.sprite = new Position((short)71, 0);
                this.displaySprite = new Position((short)71, 0);
                break;
            }
            case 111: {
                this.sprite = new Position((short)70, 0);
                this.displaySprite = new Position((short)70, 0);
                break;
            }
            case 112: {
                this.sprite = new Position((short)72, 0);
                this.displaySprite = new Position((short)72, 0);
                break;
            }
            case 114: {
                this.sprite = new Position((short)63, 0);
                this.displaySprite = new Position((short)38, 21);
                break;
            }
            case 120: {
                this.sprite = new Position((short)55, 0);
                this.displaySprite = new Position((short)55, 0);
                break;
            }
            case 121: {
                this.sprite = new Position((short)55, 0);
                this.displaySprite = new Position((short)55, 0);
                break;
            }
            case 122: {
                this.sprite = new Position((short)56, 0);
                this.displaySprite = new Position((short)56, 1);
                break;
            }
            case 130: {
                this.sprite = new Position((short)19, 0);
                this.displaySprite = new Position((short)19, 1);
                break;
            }
        }
        if (this.mainAnim > 0) {
            super.renderMode = 2;
            this.animSlot = this.mainAnim;
            this.gobId = this.sprite;
            return;
        }
        new StringBuffer().append("COLLISON GOB-ID must not be bull, fly game acotr ID: ").append(this.typeId).toString();
        this.setGob(this.sprite);
    }
    
    /**
     * Obstacle 114 gets a blinking flame above its body, a quarter of the body width in. A moving
     * 103 draws a black line to its linked anchor, with y flipped against screenHeight. Types
     * 105-112 in mode 252 shake by -2..2 and -1..1 pixels and draw through the animation or the
     * sprite, depending on renderMode.
     */
    private void drawObstacle(final Graphics graphics, final int x, final int y) {
        if (this.typeId == 114) {
            final Sprite body = GameController.instance.getSprite(this.gobId);
            final Sprite flame = GameController.instance.getFrame(38, 21);
            flame.draw(graphics, x + body.width / 4, y - body.height - this.blinkState, 0);
        }
        switch (this.typeId) {
            case 103: {
                if (this.mode == 253) {
                    final Actor linked = (FlyGameActor)this.scene.getActor(this.linkedActorId);
                    final int endX = FixedMath.toInt(linked.posX - this.scene.origin.posX);
                    final int endY = ScreenScale.screenHeight - FixedMath.toInt(linked.posY - this.scene.origin.posY);
                    graphics.setColor(0);
                    TextRenderer.drawLine(graphics, x - 2, y, endX, endY);
                }
                break;
            }
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112: {
                if (this.mode == 252) {
                    final int shakeX = x + ScreenScale.random.nextInt() % 3;
                    final int shakeY = y + ScreenScale.random.nextInt() % 2;
                    if (super.renderMode == 2) {
                        final AnimPlayer anim = GameController.instance.getAnimation(this.animSlot);
                        anim.draw(graphics, shakeX, shakeY, 0);
                        return;
                    }
                    final Sprite sprite = GameController.instance.getSprite(this.gobId);
                    sprite.draw(graphics, shakeX, shakeY, 0);
                    return;
                }
                break;
            }
            default: {}
        }
    }
    
    /**
     * Ignores contact with obstacles, targets, puffs, boss shots and kind-1024 actors. On player
     * contact in mode 250, 253 or 255, type 104 becomes a shield (254), and type 114 gives the
     * player a type-10 bullet if charged and never breaks. Other types shake the screen, vibrate
     * outside menus, score unless already restored (255), and break (251). Other contacts can
     * cancel a 104 shield via a building box, and they break all types except 114, 120 and 121.
     */
    private void onObstacleHit(final FlyGameActor other) {
        if (this.kind == 4 && other.kind == 4) {
            return;
        }
        if (this.kind == 4 && other.kind == 8) {
            return;
        }
        if (this.kind == 4 && other.kind == 512) {
            return;
        }
        if (!other.isBossShot() && !other.isCharge()) {
            if (other.isPlayer()) {
                switch (this.mode) {
                    case 250:
                    case 253:
                    case 255: {
                        if (this.typeId == 104) {
                            this.setMode((short)254);
                            return;
                        }
                        if (!LevelScene.instance.player.carrying) {
                            FlyGameActor bullet;
                            switch (this.typeId) {
                                case 114: {
                                    if (this.shotCharge >= 3000) {
                                        bullet = createBullet((short)10);
                                        this.shotCharge = 0;
                                        break;
                                    }
                                    return;
                                }
                                default: {
                                    bullet = null;
                                    break;
                                }
                            }
                            // The new bullet starts on the player, on the player's layer. It is
                            // non-collidable and already carried (101), matching a normal pickup.
                            if (bullet != null) {
                                bullet.posX = ((Actor)LevelScene.instance.player).posX;
                                bullet.posY = ((Actor)LevelScene.instance.player).posY;
                                this.scene.addActorToLayer(bullet, LevelScene.instance.player.layerIndex);
                                ((Actor)bullet).collidable = false;
                                bullet.linkedActorId = LevelScene.instance.player.slotId;
                                LevelScene.instance.player.pickUp(bullet.slotId);
                                bullet.setMode((short)101);
                            }
                        }
                        if (this.typeId == 114) {
                            return;
                        }
                        if (!LevelScene.instance.inMenu) {
                            GameController.canvas.vibrate(220);
                        }
                        this.scene.setShake(500, 5);
                        if (this.mode != 255) {
                            this.scoreHit(other.isPlayer());
                        }
                        this.setMode((short)251);
                        this.setMode((short)251);
                        break;
                    }
                }
                return;
            }
            if (this.typeId == 104 && other.isBuildingBox()) {
                this.countdown = 0;
                super.collidable = false;
                LevelScene.instance.player.shielded = false;
            }
            if (LevelScene.instance.player.carrying && this.mode != 255) {
                this.scoreHit(other.isPlayer());
            }
            if (this.typeId != 114 && this.typeId != 120 && this.typeId != 121) {
                this.setMode((short)251);
                this.scoreHit(other.isPlayer());
            }
        }
    }
    
    /**
     * In mode 251, breakable types hide their body for 1000, and types 120-122 are knocked away
     * diagonally. If a shoot animation exists it plays, and tickObstacle moves on to 252 when it
     * ends; otherwise 252 follows at once. Mode 252 flings type 130, then shows lastAnim or
     * displaySprite, or removes the actor if it has neither. Mode 254 is the 5000-long shield on
     * layer 9, and 255 restores collisions and the body.
     */
    private void onObstacleModeEnter() {
        switch (this.mode) {
            case 250: {
                super.collidable = true;
                this.drawBody = true;
                return;
            }
            case 251: {
                super.collidable = false;
                switch (this.typeId) {
                    case 105:
                    case 106:
                    case 107:
                    case 108:
                    case 109:
                    case 110:
                    case 111:
                    case 112:
                    case 114: {
                        this.countdown = 1000;
                        this.drawBody = false;
                        break;
                    }
                    case 120:
                    case 121:
                    case 122: {
                        this.setSpeed(-flySpeed, flySpeed);
                        break;
                    }
                }
                if (this.shootAnim > 0) {
                    super.renderMode = 2;
                    this.animSlot = this.shootAnim;
                    return;
                }
                this.setMode((short)252);
                return;
            }
            case 252: {
                if (this.typeId == 130) {
                    this.speedX = FixedMath.NINETY;
                    this.speedY = -FixedMath.FORTY_FIVE;
                    this.removeTimer = 800;
                    this.flickerTimer = 100;
                }
                if (this.lastAnim > 0) {
                    super.renderMode = 2;
                    this.animSlot = this.lastAnim;
                    return;
                }
                if (this.displaySprite != null) {
                    this.setGob(this.displaySprite);
                    return;
                }
                this.scene.removeActorObject(this);
                return;
            }
            // Sets the travel speed: type 104 moves along y at 20 scaled height, and types 120-122
            // move left at flySpeed.
            case 253: {
                switch (this.typeId) {
                    case 104: {
                        this.setSpeed(0, ScreenScale.scaledHeight(20));
                        break;
                    }
                    case 120:
                    case 121:
                    case 122: {
                        this.setSpeed(-flySpeed, 0);
                        return;
                    }
                }
                return;
            }
            case 254: {
                this.countdown = 5000;
                super.collidable = false;
                this.scene.moveActorToLayer(this, (byte)9);
                break;
            }
            case 255: {
                super.collidable = true;
                this.drawBody = true;
                return;
            }
        }
    }
    
    /**
     * Each call advances the animation first, so the finished check below reflects this tick.
     */
    private void tickObstacle(final int delta, final int step) {
        this.advanceAnimation(delta);
        // Type 104 moves and is removed once posY exceeds LevelScene.limitRight. Type 114 charges
        // its shot and blinks its flame.
        switch (this.typeId) {
            case 104: {
                this.move(step);
                if (this.posY > LevelScene.instance.limitRight) {
                    this.scene.removeActorObject(this);
                    return;
                }
                break;
            }
            case 114: {
                if (this.shotCharge < 3000) {
                    this.shotCharge += delta;
                }
                if (this.blinkTimer > 0) {
                    this.blinkTimer -= delta;
                    break;
                }
                if (this.blinkState == 3) {
                    this.blinkState = 0;
                }
                else {
                    this.blinkState = 3;
                }
                this.blinkTimer = 250;
                break;
            }
        }
        checkFinished: {
            // Labelled block: modes 251 and 253 break only this switch and fall into the finished
            // check, so a finished animation moves them to 252. Every other mode breaks
            // checkFinished and skips that check.
            switch (this.mode) {
                case 251: {
                    break;
                }
                // Broken types return as mode 255 after countdown. Type 130 drifts, toggles
                // enabled every 100 and is removed after 800.
                case 252: {
                    switch (this.typeId) {
                        case 105:
                        case 106:
                        case 107:
                        case 108:
                        case 109:
                        case 110:
                        case 111:
                        case 112:
                        case 114: {
                            this.countdown -= delta;
                            if (this.countdown <= 0) {
                                this.setMode((short)255);
                            }
                            break;
                        }
                        case 130: {
                            this.removeTimer -= delta;
                            this.flickerTimer -= delta;
                            this.move(step);
                            if (this.flickerTimer < 0) {
                                this.enabled = !this.enabled;
                                this.flickerTimer = 100;
                            }
                            if (this.removeTimer < 0) {
                                this.scene.removeActor(this.slotId);
                                this.removeTimer = 0;
                                this.flickerTimer = 0;
                            }
                            break;
                        }
                    }
                    break checkFinished;
                }
                case 253: {
                    switch (this.typeId) {
                        case 103: {
                            this.moveHorizontal(step);
                            break;
                        }
                        default: {
                            this.move(step);
                            break;
                        }
                    }
                    break;
                }
                // The shield follows the player and keeps it shielded until countdown runs out.
                case 254: {
                    this.countdown -= delta;
                    this.posX = ((Actor)LevelScene.instance.player).posX;
                    this.posY = ((Actor)LevelScene.instance.player).posY;
                    LevelScene.instance.player.shielded = true;
                    if (this.countdown <= 0) {
                        LevelScene.instance.player.shielded = false;
                        this.scene.removeActorObject(this);
                    }
                    break checkFinished;
                }
                case 255: {
                    this.move(step);
                    break checkFinished;
                }
                default: {
                    break checkFinished;
                }
            }
            if (super.finished) {
                this.setMode((short)252);
            }
        }
        // Types 120-122 move here in every mode except 253, which already moved above. They are
        // removed once posY exceeds limitRight or they fall left of the origin.
        switch (this.typeId) {
            case 120:
            case 121:
            case 122: {
                if (this.mode != 253) {
                    this.move(step);
                }
                if (this.posY <= LevelScene.instance.limitRight && this.posX >= this.scene.origin.posX) {
                    break;
                }
                this.scene.removeActorObject(this);
                break;
            }
        }
    }
    
    public final void setHome(final int homeX, final int posY, final int patrolRange) {
        this.homeX = homeX;
        this.patrolRange = patrolRange;
        this.posX = homeX;
        this.posY = posY;
    }
    
    /**
     * Targets idle in mode 350, except type 30, which patrols in 351. loopAnim -1 marks types
     * without a loop step, so onTargetModeEnter skips mode 353's animation for them. gobId and
     * size come from bodySprite.
     */
    private void initTarget(final short typeId) {
        this.typeId = typeId;
        this.enabled = true;
        super.collidable = true;
        this.kind |= 0x8;
        this.setMode((short)350);
        switch (this.typeId) {
            case 30: {
                this.speedX = ScreenScale.scaledWidth(30);
                this.speedY = 0;
                this.bodySprite = new Position((short)39, 0);
                this.spinAnim = GameController.instance.addAnimation((short)39, 15362, 0);
                this.flickAnim = GameController.instance.addAnimation((short)39, 15362, 1);
                this.loopAnim = -1;
                this.finalAnim = GameController.instance.addAnimation((short)39, 15362, 2);
                this.deathAnim = GameController.instance.addAnimation((short)38, 10241, 1);
                this.setHome(this.posX, this.posY, ScreenScale.scaledWidth(40));
                this.setMode((short)351);
                break;
            }
            case 32: {
                this.bodySprite = new Position((short)39, 0);
                this.mainAnim = GameController.instance.addAnimation((short)51, 15361, 0);
                this.spinAnim = GameController.instance.addAnimation((short)51, 15361, 0);
                this.flickAnim = GameController.instance.addAnimation((short)39, 15362, 1);
                this.loopAnim = -1;
                this.finalAnim = GameController.instance.addAnimation((short)51, 15361, 1);
                this.deathAnim = GameController.instance.addAnimation((short)38, 10241, 1);
                this.setMode((short)350);
                break;
            }
            case 33: {
                this.bodySprite = new Position((short)39, 0);
                this.mainAnim = GameController.instance.addAnimation((short)40, 20482, 0);
                this.spinAnim = GameController.instance.addAnimation((short)40, 20482, 0);
                this.flickAnim = GameController.instance.addAnimation((short)39, 15362, 1);
                this.loopAnim = -1;
                this.finalAnim = GameController.instance.addAnimation((short)40, 20482, 1);
                this.deathAnim = GameController.instance.addAnimation((short)38, 10241, 1);
                this.setMode((short)350);
                break;
            }
            case 34: {
                this.bodySprite = new Position((short)47, 3);
                this.mainAnim = GameController.instance.addAnimation((short)47, 14336, 0);
                this.spinAnim = GameController.instance.addAnimation((short)47, 14336, 0);
                this.flickAnim = GameController.instance.addAnimation((short)47, 14336, 1);
                this.loopAnim = -1;
                this.glowAnim = GameController.instance.addAnimation((short)47, 14336, 0);
                this.finalAnim = GameController.instance.addAnimation((short)47, 14336, 2);
                this.deathAnim = GameController.instance.addAnimation((short)38, 10241, 1);
                this.setMode((short)350);
                break;
            }
            case 36: {
                this.bodySprite = new Position((short)44, 9);
                this.mainAnim = GameController.instance.addAnimation((short)44, 19456, 0);
                this.spinAnim = GameController.instance.addAnimation((short)44, 19456, 0);
                this.flickAnim = GameController.instance.addAnimation((short)44, 19456, 0);
                this.loopAnim = GameController.instance.addAnimation((short)44, 19456, 1);
                this.finalAnim = GameController.instance.addAnimation((short)44, 19456, 0);
                this.setMode((short)350);
                break;
            }
            case 37: {
                this.bodySprite = new Position((short)44, 9);
                this.mainAnim = GameController.instance.addAnimation((short)44, 19456, 2);
                this.spinAnim = GameController.instance.addAnimation((short)44, 19456, 2);
                this.flickAnim = GameController.instance.addAnimation((short)44, 19456, 2);
                this.loopAnim = GameController.instance.addAnimation((short)44, 19456, 1);
                this.finalAnim = GameController.instance.addAnimation((short)44, 19456, 2);
                this.setMode((short)350);
                break;
            }
            case 40: {
                this.bodySprite = new Position((short)44, 9);
                this.mainAnim = GameController.instance.addAnimation((short)44, 19456, 4);
                this.spinAnim = GameController.instance.addAnimation((short)44, 19456, 4);
                this.flickAnim = GameController.instance.addAnimation((short)44, 19456, 4);
                this.loopAnim = GameController.instance.addAnimation((short)44, 19456, 5);
                this.finalAnim = GameController.instance.addAnimation((short)44, 19456, 4);
                this.setMode((short)350);
                break;
            }
        }
        if (this.gobId == null) {
            this.gobId = this.bodySprite;
            this.width = GameController.instance.getSprite(this.gobId).width;
            this.height = GameController.instance.getSprite(this.gobId).height;
        }
    }
    
    /**
     * Mode 352 waits out countdown (750), and 353 waits for its animation; both then go to 354. In
     * 354, deathAnim is advanced here because drawTarget draws it directly rather than through
     * animSlot.
     */
    private void tickTarget(final int delta, final int step) {
        this.advanceAnimation(delta);
        switch (this.mode) {
            case 350: {
                return;
            }
            case 351: {
                this.moveHorizontal(step);
                return;
            }
            case 352: {
                this.countdown -= delta;
                if (this.countdown <= 0) {
                    this.setMode((short)354);
                    return;
                }
                break;
            }
            case 353: {
                if (super.finished) {
                    this.setMode((short)354);
                    return;
                }
                break;
            }
            case 354: {
                final AnimPlayer anim;
                if (this.deathAnim != 0 && (anim = GameController.instance.getAnimation(this.deathAnim)) != null) {
                    anim.advance(delta);
                    return;
                }
                break;
            }
            case 355: {
                return;
            }
            default: {
                new StringBuffer().append("Action Actor tick - in illegal state: ").append(this.mode).toString();
                break;
            }
        }
    }
    
    /**
     * Bounces between homeX minus patrolRange and homeX plus patrolRange, clamping and flipping at
     * each end. With home 100 and range 40 the bounds are 60 and 140. A step to 143 clamps to 140,
     * reverses speedX and sets flip 2.
     */
    private void moveHorizontal(final int step) {
        this.posX += FixedMath.multiply((long)step, (long)this.speedX);
        // patrolRange holds the half-width of the patrol around homeX
        final int minX = this.homeX - this.patrolRange;
        final int maxX = this.homeX + this.patrolRange;
        if (this.speedX > 0 && this.posX > maxX) {
            this.posX = maxX;
            this.speedX *= -1;
            this.flip = 2;
            return;
        }
        if (this.speedX < 0 && this.posX < minX) {
            this.posX = minX;
            this.speedX *= -1;
            this.flip = 0;
        }
    }
    
    /**
     * Modes 350 and 351 pick the idle or patrol animation. Modes 352 and 353 stop collisions; 353
     * plays loopAnim if there is one, otherwise it goes straight to 354. Mode 355 flashes the
     * scene white for 100.
     */
    private void onTargetModeEnter() {
        switch (this.mode) {
            case 350: {
                super.renderMode = 2;
                this.animSlot = this.mainAnim;
                return;
            }
            case 351: {
                super.renderMode = 2;
                this.animSlot = this.spinAnim;
                return;
            }
            case 352: {
                super.collidable = false;
                this.animSlot = this.flickAnim;
                this.countdown = 750;
                return;
            }
            case 353: {
                super.collidable = false;
                if (this.loopAnim > 0) {
                    this.animSlot = this.loopAnim;
                    return;
                }
                this.setMode((short)354);
                return;
            }
            case 354: {
                super.collidable = false;
                if (this.finalAnim > 0) {
                    this.animSlot = this.finalAnim;
                    return;
                }
                break;
            }
            case 355: {
                super.collidable = false;
                this.animSlot = this.glowAnim;
                this.scene.setFlash(16777215, 100);
                break;
            }
        }
    }
    
    /**
     * Reacts only in mode 350 or 351. On player contact outside player mode 102, type 34 goes to
     * 355, types 36, 37 and 40 ignore it, and others go to 352; each of these transitions scores.
     * A projectile that is not being carried (101) sends most types to 353. Types 36, 37 and 40
     * yield only to a type-10 projectile, which is itself stopped in 103.
     */
    private void onTargetHit(final FlyGameActor other) {
        if (other.isBossShot()) {
            return;
        }
        if (other.isObstacle()) {
            return;
        }
        if (this.isBusyState()) {
            if (other.isPlayer() && other.mode != 102) {
                if (this.typeId == 34) {
                    this.setMode((short)355);
                    this.scoreHit(other.isPlayer());
                    return;
                }
                if (this.typeId != 37 && this.typeId != 36 && this.typeId != 40) {
                    this.scoreHit(other.isPlayer());
                    this.setMode((short)352);
                }
            }
            else if (other.isProjectile()) {
                final Actor actor = other;
                if (other.mode == 101) {
                    return;
                }
                if (this.typeId != 36 && this.typeId != 37 && this.typeId != 40) {
                    this.setMode((short)353);
                    this.scoreHit(other.isPlayer());
                    return;
                }
                if (other.typeId == 10) {
                    this.setMode((short)353);
                    this.scoreHit(other.isPlayer());
                    actor.setMode((short)103);
                }
            }
        }
    }
    
    /**
     * deathAnim is drawn in mode 354 for types 30-34. The body is hidden during 353 and 354, so
     * the dying animation replaces it.
     */
    private void drawTarget(final Graphics graphics, final int x, final int y) {
        switch (this.typeId) {
            case 32:
            case 33:
            case 34: {
                if (this.mode == 354) {
                    GameController.instance.getAnimation(this.deathAnim).draw(graphics, x + 8, y, 2);
                }
                break;
            }
            case 30: {
                final AnimPlayer anim;
                if (this.mode == 354 && (anim = GameController.instance.getAnimation(this.deathAnim)) != null) {
                    anim.draw(graphics, x, y, this.flip);
                }
                break;
            }
        }
        if (this.mode != 354 && this.mode != 353) {
            GameController.instance.getSprite(this.bodySprite).draw(graphics, x, y, 0);
        }
    }
    
    /**
     * Floaters move and animate until countdown runs out, then remove themselves.
     */
    private void tickDecay(final int delta, final int step) {
        this.advanceAnimation(delta);
        this.move(step);
        this.countdown -= delta;
        if (this.countdown <= 0) {
            this.scene.removeActorObject(this);
        }
    }
    
    /**
     * Negative values use font 52 and show their minus sign. Zero and positive values use font 53
     * with a plus, so 0 shows +0. Font 31 is restored afterwards for later text.
     */
    private void drawScore(final Graphics graphics, final TextRenderer textRenderer, final int x, final int y) {
        if (this.scoreValue < 0) {
            textRenderer.setFont(GameController.instance.getFont(52));
            textRenderer.drawString(graphics, String.valueOf(FixedMath.toInt(this.scoreValue)), x, y, 3);
        }
        else {
            textRenderer.setFont(GameController.instance.getFont(53));
            textRenderer.drawString(graphics, new StringBuffer().append("+").append(String.valueOf(FixedMath.toInt(this.scoreValue))).toString(), x, y, 3);
        }
        textRenderer.setFont(GameController.instance.getFont(31));
    }
    
    /**
     * Only type 300 is set up. mode is written directly rather than through setMode and ends at 1,
     * with a 2000 lifetime and a vertical speed of 60 scaled width.
     */
    private void initFloater(final short typeId) {
        switch (typeId) {
            case 300: {
                this.typeId = typeId;
                this.kind |= 0x80;
                this.enabled = true;
                super.collidable = false;
                this.countdown = 2000;
                this.mode = 100;
                super.renderMode = 11;
                this.mode = 1;
                this.speedX = 0;
                this.speedY = ScreenScale.scaledWidth(60);
                break;
            }
            default: {}
        }
    }
    
    /**
     * Types 71-74 map to frames 3, 0, 1 and 2 of sheet 41.
     */
    private void initPowerup(final short typeId) {
        this.typeId = typeId;
        this.kind |= 0x10;
        this.enabled = true;
        super.collidable = true;
        switch (this.typeId) {
            case 71: {
                this.sprite = new Position((short)41, 3);
                break;
            }
            case 72: {
                this.sprite = new Position((short)41, 0);
                break;
            }
            case 73: {
                this.sprite = new Position((short)41, 1);
                break;
            }
            case 74: {
                this.sprite = new Position((short)41, 2);
                break;
            }
            default: {
                new StringBuffer().append("FlyGameActor - trying to creat illegal POWERUP of ID: ").append(this.typeId).toString();
                break;
            }
        }
        if (this.mainAnim > 0) {
            super.renderMode = 2;
            this.animSlot = this.mainAnim;
            return;
        }
        this.setGob(this.sprite);
    }
    
    /**
     * Only the player collects. The actor is removed and its typeId goes to LevelScene.onEvent.
     */
    private void onCollectPowerup(final FlyGameActor other) {
        if (!other.isPlayer()) {
            return;
        }
        this.scene.removeActor(this.slotId);
        LevelScene.instance.onEvent(this.typeId);
    }
    
    /**
     * Targets react to hits only in these idle and patrol modes.
     */
    public final boolean isBusyState() {
        return this.mode == 350 || this.mode == 351;
    }
    
    /**
     * Type 210 hangs an obstacle 103 FIFTY to the right and down, patrolling FIFTY around that
     * point. It links both ways so the line can be drawn from either end. Type 211 drops an
     * obstacle 104 one sprite height (frame 1 of sheet 46) below itself.
     */
    private void spawnSceneryChild() {
        switch (this.typeId) {
            case 210: {
                final FlyGameActor hanging = createObstacle((short)103);
                this.scene.addActorToLayer(hanging, (byte)7);
                hanging.setHome(this.posX + FixedMath.FIFTY, this.posY + FixedMath.FIFTY, FixedMath.FIFTY);
                hanging.linkedActorId = this.slotId;
                this.linkedActorId = hanging.slotId;
                return;
            }
            case 211: {
                final Actor bubble;
                this.scene.addActorToLayer(bubble = createObstacle((short)104), (byte)7);
                bubble.posX = this.posX;
                this.sprite = new Position((short)46, 1);
                bubble.posY = this.posY + FixedMath.fromInt(GameController.instance.getSprite(this.sprite).height);
                break;
            }
            default: {}
        }
    }
    
    /**
     * Each scenery type maps to a fixed frame. Only types 210 and 211 also create children,
     * through onTick.
     */
    private void initScenery(final short typeId) {
        this.typeId = typeId;
        this.kind |= 0x20;
        this.enabled = true;
        super.collidable = false;
        switch (typeId) {
            case 201: {
                this.setGob(new Position((short)65, 0));
                return;
            }
            case 205: {
                this.setGob(new Position((short)65, 2));
                return;
            }
            case 206: {
                this.setGob(new Position((short)65, 1));
                return;
            }
            case 207: {
                this.setGob(new Position((short)65, 4));
                return;
            }
            case 208: {
                this.setGob(new Position((short)65, 5));
                return;
            }
            case 209: {
                this.setGob(new Position((short)65, 6));
                break;
            }
            case 210: {
                this.setGob(new Position((short)45, 0));
                return;
            }
            case 211: {
                this.setGob(new Position((short)46, 1));
                return;
            }
            case 212: {
                this.setGob(new Position((short)61, 0));
                return;
            }
            case 213: {
                this.setGob(new Position((short)60, 0));
                return;
            }
            case 214: {
                this.setGob(new Position((short)62, 0));
                return;
            }
            case 215: {
                this.setGob(new Position((short)61, 0));
                return;
            }
            case 216: {
                this.setGob(new Position((short)60, 0));
                return;
            }
            case 217: {
                this.setGob(new Position((short)62, 0));
                return;
            }
            default: {}
        }
    }
    
    /**
     * Draws the rope only while the hanging obstacle exists and is moving in mode 253. The end
     * point flips y against screenHeight and adds 4 pixels.
     */
    private void drawRope(final Graphics graphics, final int x, final int y) {
        final Actor linked;
        if (this.typeId == 210 && this.scene.getActor(this.linkedActorId) != null && (linked = (FlyGameActor)this.scene.getActor(this.linkedActorId)).mode == 253) {
            final int endX = FixedMath.toInt(linked.posX - this.scene.origin.posX);
            final int endY = ScreenScale.screenHeight - FixedMath.toInt(linked.posY - this.scene.origin.posY + FixedMath.fromInt(4));
            graphics.setColor(0);
            TextRenderer.drawLine(graphics, x, y, endX, endY);
        }
    }
    
    /**
     * Coins animate through spinAnim, and gobId falls back to frame 1 of sheet 38.
     */
    private void initCoin() {
        final Position body = new Position((short)38, 1);
        this.kind |= 0x4000;
        this.enabled = true;
        super.collidable = true;
        this.drawBody = true;
        this.spinAnim = GameController.instance.addAnimation((short)38, 10241, 0);
        this.animSlot = this.spinAnim;
        super.renderMode = 2;
        this.sprite = new Position((short)38, 1);
        if (this.gobId == null) {
            this.gobId = body;
        }
    }
    
    /**
     * Player contact raises bonusCount, adds score for id 2 and removes the coin.
     */
    private void onCollectCoin(final FlyGameActor other) {
        if (other.isPlayer()) {
            ++LevelScene.instance.bonusCount;
            LevelScene.instance.addScore(2, true);
            this.scene.removeActor(this.slotId);
        }
    }
    
    private void tickCoin(final int delta) {
        this.advanceAnimation(delta);
    }
    
    /**
     * Collidable but not enabled. Its size comes from updateFinishStripSize, which onTick calls
     * for kind 256.
     */
    private void initFinishStrip() {
        super.collidable = true;
        this.enabled = false;
        super.renderMode = 3;
    }
    
    /**
     * Needs no strip state: any player contact calls LevelScene.onFinishReached.
     */
    private static void onFinishStripHit(final FlyGameActor other) {
        if (other.isPlayer()) {
            LevelScene.instance.onFinishReached();
        }
    }
    
    /**
     * Width is 50. Height is the whole-pixel value of limitRight, or 80 before a LevelScene
     * exists, and posY is set to that height in fixed point.
     */
    private void updateFinishStripSize() {
        this.width = 50;
        if (LevelScene.instance != null) {
            this.height = (short)FixedMath.toInt(LevelScene.instance.limitRight);
        }
        else {
            this.height = 80;
        }
        this.posY = FixedMath.fromInt(this.height);
    }
}
