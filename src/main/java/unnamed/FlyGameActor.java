package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class FlyGameActor extends Actor
{
    public static final int speedUnit = FixedMath.fromInt(100);
    public int attackTimer = 0;
    public int scoreValue;
    public int speedBoostTimer = 0;
    public int frameMode = 0;
    public int timeLeft = 1500;
    private int phaseTimer = 0;
    private short effectId2;
    private byte phase = 0;
    private short aimAngle = 0;
    private short orbitAngle = 0;
    public static final int rangeLimit = ScreenScale.scaledWidth(100);
    public short kind = 0;
    public short typeId;
    public boolean drawBody = true;
    public short linkedActorId = -1;
    public short countdown;
    private short shotCharge;
    private short blinkTimer;
    private byte blinkState;
    private Vector childIds;
    private short[][] burstTable;
    private int burstWeightSum = 0;
    private byte burstCount = 0;
    private boolean spawnFlag = true;
    private short spawnTimer = 0;
    private int spawnOffset = 0;
    private int spawnYOffset = 0;
    private int burstInterval = 0;
    private int burstElapsed = 0;
    private int spreadBase;
    private int spreadRange;
    public short labelId;
    public short posX2;
    public short posY2;
    public byte stage = 0;
    public boolean hasShot = false;
    public int turnRate = ScreenScale.scaledWidth(100);
    public int chaseSpeed = ScreenScale.scaledWidth(200);
    public short attackRange = (short)FixedMath.toInt(ScreenScale.scaledWidth(110));
    public short minRange = (short)FixedMath.toInt(ScreenScale.scaledWidth(10));
    public short maxRange = (short)FixedMath.toInt(ScreenScale.scaledWidth(130));
    public int backOffset = FixedMath.fromInt(this.maxRange - this.attackRange);
    public int forwardOffset = FixedMath.fromInt(this.minRange);
    public int idleOffset;
    public int wobbleAmplitude = FixedMath.fromInt(50);
    public boolean isAttacking = false;
    public int offsetX;
    public int offsetY;
    private Position sprite;
    private Position altSprite;
    private short mainAnim;
    private short flipAnim;
    private short endAnim;
    private short shootAnim;
    public Position displaySprite;
    public short lastAnim;
    private int homeX;
    private int homeY;
    private short spinAnim;
    private short glowAnim;
    private short flickAnim;
    private short loopAnim;
    private short deathAnim;
    private short finalAnim;
    private Position bodySprite;
    
    public FlyGameActor() {
        super();
        this.state = 315;
    }
    
    private FlyGameActor(final short kind, final short n) {
        super();
        this.state = 315;
        this.kind = kind;
        this.initKind(n);
    }
    
    public static FlyGameActor createShield() {
        final FlyGameActor flyGameActor = new FlyGameActor((short)512, (short)0);
        flyGameActor.effectId = GameController.animInstance.addAnimation((short)74, 10240, 0);
        flyGameActor.renderMode = 2;
        flyGameActor.gobId = new Position((short)74, 2);
        return flyGameActor;
    }
    
    public static FlyGameActor createBarrier() {
        return new FlyGameActor((short)16384, (short)0);
    }
    
    private void initKind(final short n) {
        switch (this.kind) {
            case 4: {
                this.initMovingActor(n);
                break;
            }
            case 8: {
                this.initSpinningActor(n);
                break;
            }
            case 16: {
                this.initPowerup(n);
                break;
            }
            case 32: {
                this.initCapsule(n);
                break;
            }
            case 128: {
                this.initFloater(n);
                break;
            }
            case 1024: {
                this.initFlyer(n);
                break;
            }
            case 256: {
                this.initHoldState();
                break;
            }
            case 1: {
                this.initProjectile(n);
                break;
            }
            case 16384: {
                this.initSoftFlyer();
                break;
            }
            case 2048: {
                this.initBossProjectile(n);
                break;
            }
            case 4096: {
                this.initTurretGroup(n);
                break;
            }
            case 8192: {
                this.initPlatform(n);
                break;
            }
            default: {}
        }
    }
    
    public static FlyGameActor createSpawner(final short n, final int n2, final boolean b) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)4096, n);
        flyGameActor.spreadBase = ScreenScale.scaledWidth(200);
        flyGameActor.spreadRange = ScreenScale.unscaledWidth(200);
        flyGameActor.frameIndex = 0;
        flyGameActor.configureBurst(n2, n, b);
        return flyGameActor;
    }
    
    private void initTurretGroup(final short typeId) {
        this.typeId = typeId;
        this.enabled = false;
        super.collidable = false;
        this.childIds = new Vector(4);
        super.renderMode = 11;
        this.setMode((short)200);
    }
    
    private void updateSpawner(final int n) {
        switch (this.mode) {
            case 201: {
                this.spawnTimer += n;
                if (this.spawnTimer > 2000) {
                    this.spawnTimer = 0;
                    this.spawnBurstShot();
                }
                if (this.childIds.size() != 0) {
                    for (int i = 0; i < this.childIds.size(); ++i) {
                        final FlyGameActor flyGameActor = (FlyGameActor)this.pool.getActor(((Integer)this.childIds.elementAt(i)).intValue());
                        if (FixedMath.toInt(flyGameActor.posX - this.pool.origin.posX) < -300) {
                            this.pool.removeActorObject(flyGameActor);
                            this.childIds.removeElementAt(i--);
                        }
                    }
                }
                break;
            }
        }
    }
    
    public final void configureBurst(final int n, final int n2, final boolean spawnFlag) {
        this.spawnFlag = spawnFlag;
        switch (n) {
            case 201:
            case 202:
            case 203: {
                this.burstCount = 3;
                switch (n2) {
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
                        this.spawnYOffset = ScreenScale.scaledHeight(80);
                        break;
                    }
                    case 666: {
                        this.spawnOffset = ScreenScale.scaledWidth(300);
                        this.spawnYOffset = ScreenScale.scaledHeight(62);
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
                        this.spawnYOffset = ScreenScale.scaledHeight(30);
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
        this.burstInterval = ScreenScale.scaledWidth(60);
        this.burstElapsed = 0;
        this.setMode((short)201);
    }
    
    public final void spawnBurstShot() {
        if (this.childIds.size() < this.burstCount) {
            final int n = Math.abs(ScreenScale.random.nextInt()) % this.burstWeightSum;
            for (int i = 0; i < this.burstCount; ++i) {
                if (this.burstTable[i][1] >= n) {
                    final FlyGameActor flyGameActor = new FlyGameActor(this.burstTable[i][2], this.burstTable[i][0]);
                    switch (this.burstTable[i][2]) {
                        case 4: {
                            flyGameActor.setMode((short)253);
                            break;
                        }
                    }
                    flyGameActor.speedX = this.burstInterval;
                    flyGameActor.speedY = this.burstElapsed;
                    if (this.childIds.size() > 0) {
                        int n4 = 0;
                        final int n2 = Math.abs(ScreenScale.random.nextInt()) % this.spreadRange;
                        for (int j = 0; j < this.childIds.size(); ++j) {
                            final int intValue = ((Integer)this.childIds.elementAt(j)).intValue();
                            final Actor actor = this.pool.getActor(intValue);
                            if (actor.posX > n4) {
                                n4 = actor.posX;
                            }
                        }
                        flyGameActor.posX = n4 + this.spreadBase + FixedMath.fromInt(n2);
                    }
                    else {
                        flyGameActor.posX = this.spawnOffset + this.pool.origin.posX;
                    }
                    flyGameActor.posY = this.spawnYOffset;
                    ((Actor)flyGameActor).collidable = this.spawnFlag;
                    this.pool.addActorToLayer((Actor)flyGameActor, this.group);
                    this.childIds.addElement(new Integer(flyGameActor.animationId));
                    return;
                }
            }
        }
    }
    
    public static FlyGameActor createMine() {
        return new FlyGameActor((short)64, (short)0);
    }
    
    public static FlyGameActor createBullet(final short n) {
        return createProjectile(n, (short)0);
    }
    
    public static FlyGameActor createProjectile(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)1, typeId);
        flyGameActor.frameIndex = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createPowerup(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)16, typeId);
        flyGameActor.frameIndex = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createBossShot(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)2048, typeId);
        flyGameActor.frameIndex = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createDefaultBossShot(final short n) {
        return createBossShot(n, (short)0);
    }
    
    public static FlyGameActor createHazard(final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)256, (short)0);
        flyGameActor.frameIndex = frameIndex;
        return flyGameActor;
    }
    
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
    
    public final void tickBossProjectile(final int n) {
        switch (this.mode) {
            case 105: {
                this.move(n);
                if (FixedMath.toInt(this.posX - this.pool.origin.posX) < 0) {
                    this.pool.removeActorObject(this);
                    return;
                }
                if (FixedMath.toInt(this.posX - this.pool.origin.posX) > ScreenScale.screenWidth + ScreenScale.unscaledWidth(30)) {
                    this.pool.removeActorObject(this);
                    return;
                }
                break;
            }
            case 106: {
                this.pool.removeActorObject(this);
                super.collidable = false;
                break;
            }
        }
    }
    
    public final void onBossProjectileHit(final FlyGameActor flyGameActor) {
        switch (this.mode) {
            case 105: {
                if (flyGameActor.isNone()) {
                    if (flyGameActor.mode == 102 || flyGameActor.mode == 103) {
                        return;
                    }
                    this.spawnEffect(flyGameActor.isNone());
                }
                else if (!flyGameActor.isMine() && flyGameActor.typeId != 130) {
                    break;
                }
                this.setMode((short)106);
                break;
            }
        }
    }
    
    public static FlyGameActor createPlatform(final short typeId) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)8192, typeId);
        flyGameActor.frameIndex = 0;
        return flyGameActor;
    }
    
    private void tickKinetic(final int n, final int n2) {
        switch (this.mode) {
            case 111: {
                this.posX2 += FixedMath.multiply((long)this.speedX, (long)n2);
                if (this.posX2 > 4) {
                    this.setMode((short)222);
                    return;
                }
                break;
            }
            case 333: {
                this.posX2 += FixedMath.multiply((long)this.speedX, (long)n2);
                if (this.posX2 <= -this.width) {
                    this.pool.removeActorObject(this);
                    return;
                }
                break;
            }
            case 222: {
                this.countdown -= n;
                if (this.countdown < 0) {
                    this.setMode((short)333);
                }
                break;
            }
        }
    }
    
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
    
    private void drawPlatform(final Graphics graphics, final TextRenderer textRenderer) {
        graphics.setColor(0);
        graphics.fillRect(this.posX2, this.posY2, this.width, this.height);
        graphics.setColor(16777215);
        graphics.drawRect(this.posX2, this.posY2, this.width, this.height);
        final int titleOffset = FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(this.height), (long)FixedMath.THIRD));
        textRenderer.drawString(graphics, GameController.canvas.getText(131), this.posX2 + (this.width >> 1), this.posY2 + titleOffset, 3);
        final int labelOffset = FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(this.height), (long)FixedMath.QUARTER));
        textRenderer.drawString(graphics, GameController.canvas.getText(this.labelId), this.posX2 + (this.width >> 1), this.posY2 + labelOffset, 3);
        GameController.tablesInstance.getSprite(this.gobId).draw(graphics, this.posX2, this.posY2, 0);
    }
    
    public final void initPlatform(final short typeId) {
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
        this.posY2 = 100;
        this.posX2 = 0;
        final int titleWidth = GameController.canvas.stringWidth(GameController.canvas.getText(131));
        final int labelWidth = GameController.canvas.stringWidth(GameController.canvas.getText(this.labelId));
        if (titleWidth > labelWidth) {
            this.width = (short)FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(titleWidth), (long)FixedMath.divide(3, 2)));
        }
        else {
            this.width = (short)FixedMath.toInt(FixedMath.multiply((long)FixedMath.fromInt(labelWidth), (long)FixedMath.divide(3, 2)));
        }
        this.height = (short)(GameController.canvas.lineHeight() * 3);
        this.posY2 = (short)(ScreenScale.screenHeight - this.height - 10);
        this.posX2 = (short)(-this.width);
        this.speedX = 0;
        this.sprite = new Position((short)38, 10);
        this.setMode((short)111);
        if (this.gobId == null) {
            this.gobId = this.sprite;
        }
    }
    
    public final void initFlyer(final short n) {
        this.typeId = n;
        this.kind |= 0x400;
        this.enabled = true;
        super.collidable = false;
        this.drawBody = true;
        this.effectId2 = GameController.animInstance.addAnimation((short)69, 10244, 0);
        switch (n) {
            case 756: {
                this.speedX = ScreenScale.scaledWidth(30);
                this.speedY = 0;
                this.hasShot = false;
                this.sprite = new Position((short)48, 0);
                this.setMode((short)206);
                this.setOffset(ScreenScale.scaledWidth(5), ScreenScale.scaledHeight(25));
                break;
            }
            case 757: {
                this.speedX = ScreenScale.scaledWidth(30);
                this.speedY = 0;
                this.hasShot = false;
                this.sprite = new Position((short)55, 0);
                this.frame = 2;
                this.setOffset(FixedMath.fromInt(15), FixedMath.fromInt(25));
                this.setMode((short)210);
                break;
            }
        }
        if (this.gobId == null) {
            this.gobId = this.sprite;
        }
    }
    
    private void updateBossLinks() {
        switch (this.typeId) {
            case 756: {
                if (!this.hasShot) {
                    this.hasShot = true;
                    final FlyGameActor first = createChargeDefault((short)756);
                    first.posX = this.posX + FixedMath.fromInt(this.width) + FixedMath.FIFTY;
                    first.posY = this.posY;
                    first.hasShot = true;
                    this.pool.addActorToLayer((Actor)first, (byte)9);
                    this.linkedActorId = first.animationId;
                    first.setMode((short)205);
                    final FlyGameActor second = createChargeDefault((short)756);
                    second.posX = first.posX + FixedMath.fromInt(first.width) + FixedMath.FIFTY;
                    second.posY = first.posY;
                    second.hasShot = true;
                    this.pool.addActorToLayer((Actor)second, (byte)9);
                    first.linkedActorId = second.animationId;
                    second.setMode((short)205);
                }
                break;
            }
        }
    }
    
    public final void fireAimedShot() {
        final Actor actor;
        this.pool.addActorToLayer(actor = (Actor)createDefaultBossShot((short)200), (byte)9);
        actor.posX = this.posX + this.offsetX;
        actor.posY = this.posY + this.offsetY;
        final int n;
        final int n2;
        final int sqrt = FixedMath.intSqrt((n = FixedMath.toInt(((Actor)LevelScene.instance.player).posX - actor.posX)) * n + (n2 = FixedMath.toInt(((Actor)LevelScene.instance.player).posY - actor.posY)) * n2);
        final int fixedDx = FixedMath.fromInt(n);
        final int fixedDy = FixedMath.fromInt(n2);
        final int fromInt = FixedMath.fromInt(sqrt);
        int n3 = 0;
        final int multiply = FixedMath.multiply((long)FlyGameActor.speedUnit, (long)FixedMath.ONE);
        actor.speedX = FixedMath.multiply((long)multiply, (long)FixedMath.divideLong(fixedDx, fromInt));
        actor.speedY = FixedMath.multiply((long)multiply, (long)FixedMath.divideLong(fixedDy, fromInt));
        final Actor actor2 = actor;
        actor2.speedX += this.speedX;
        final Actor actor3 = actor;
        actor3.speedY += this.speedY;
        actor.setMode((short)105);
    }
    
    public final void fireSpreadShotLeft() {
        final Actor actor;
        this.pool.addActorToLayer(actor = (Actor)createDefaultBossShot((short)200), (byte)9);
        actor.posX = this.posX + this.offsetX;
        actor.posY = this.posY + this.offsetY;
        final int n;
        final int n2;
        FixedMath.sqrt((n = FixedMath.toInt(((Actor)LevelScene.instance.player).posX - actor.posX)) * n + (n2 = FixedMath.toInt(((Actor)LevelScene.instance.player).posY - actor.posY)) * n2);
        final int speedUnit = FlyGameActor.speedUnit;
        int n3 = 0;
        final int multiply = FixedMath.multiply((long)speedUnit, (long)ScreenScale.scaledWidth(2));
        actor.speedX = -Math.abs(FixedMath.multiply((long)multiply, (long)FixedMath.cosTable[this.aimAngle]));
        actor.speedY = Math.abs(FixedMath.multiply((long)multiply, (long)FixedMath.sinTable[this.aimAngle]));
        final Actor actor2 = actor;
        actor2.speedX += this.speedX;
        final Actor actor3 = actor;
        actor3.speedY += this.speedY;
        actor.setMode((short)105);
        aimAngle -= 10;
        if (this.aimAngle < 0) {
            ++this.phase;
        }
    }
    
    public final void fireDoubleShot() {
        final Actor actor;
        this.pool.addActorToLayer(actor = (Actor)createDefaultBossShot((short)200), (byte)9);
        actor.posX = this.posX + this.offsetX;
        actor.posY = this.posY + this.offsetY;
        final int speedUnit = FlyGameActor.speedUnit;
        int n = 0;
        final int multiply;
        actor.speedX = -Math.abs(FixedMath.multiply((long)(multiply = FixedMath.multiply((long)speedUnit, (long)ScreenScale.scaledWidth(2))), (long)FixedMath.cosTable[this.aimAngle]));
        actor.speedY = Math.abs(FixedMath.multiply((long)multiply, (long)FixedMath.sinTable[this.aimAngle]));
        final Actor actor2 = actor;
        actor2.speedX += this.speedX;
        final Actor actor3 = actor;
        actor3.speedY += this.speedY;
        actor.setMode((short)105);
        final Actor actor4;
        this.pool.addActorToLayer(actor4 = (Actor)createDefaultBossShot((short)200), (byte)9);
        actor4.posX = this.posX + this.offsetX;
        actor4.posY = this.posY + this.offsetY;
        actor4.speedX = -Math.abs(FixedMath.multiply((long)multiply, (long)FixedMath.cosTable[this.aimAngle]));
        actor4.speedY = -Math.abs(FixedMath.multiply((long)multiply, (long)FixedMath.sinTable[this.aimAngle]));
        final Actor actor5 = actor4;
        actor5.speedX += this.speedX;
        final Actor actor6 = actor4;
        actor6.speedY += this.speedY;
        actor4.setMode((short)105);
        aimAngle += 10;
        if (this.aimAngle > 90) {
            ++this.phase;
        }
    }
    
    public final void fireSpreadShotRight() {
        final Actor actor;
        this.pool.addActorToLayer(actor = (Actor)createDefaultBossShot((short)200), (byte)9);
        actor.posX = this.posX + this.offsetX;
        actor.posY = this.posY + this.offsetY;
        final int speedUnit = FlyGameActor.speedUnit;
        int n = 0;
        final int multiply;
        actor.speedX = -Math.abs(FixedMath.multiply((long)(multiply = FixedMath.multiply((long)speedUnit, (long)ScreenScale.scaledWidth(2))), (long)FixedMath.cosTable[this.aimAngle]));
        actor.speedY = Math.abs(FixedMath.multiply((long)multiply, (long)FixedMath.sinTable[this.aimAngle]));
        final Actor actor2 = actor;
        actor2.speedX += this.speedX;
        final Actor actor3 = actor;
        actor3.speedY += this.speedY;
        actor.setMode((short)105);
        final Actor actor4;
        this.pool.addActorToLayer(actor4 = (Actor)createDefaultBossShot((short)200), (byte)9);
        actor4.posX = this.posX + this.offsetX;
        actor4.posY = this.posY + this.offsetY;
        actor4.speedX = -Math.abs(FixedMath.multiply((long)multiply, (long)FixedMath.cosTable[this.aimAngle]));
        actor4.speedY = -Math.abs(FixedMath.multiply((long)multiply, (long)FixedMath.sinTable[this.aimAngle]));
        final Actor actor5 = actor4;
        actor5.speedX += this.speedX;
        final Actor actor6 = actor4;
        actor6.speedY += this.speedY;
        actor4.setMode((short)105);
        aimAngle -= 10;
        if (this.aimAngle < 0) {
            ++this.phase;
        }
    }
    
    public final void fireDownShot() {
        final Actor actor;
        this.pool.addActorToLayer(actor = (Actor)createDefaultBossShot((short)200), (byte)9);
        actor.posX = this.posX + this.offsetX;
        actor.posY = this.posY + this.offsetY;
        final int n;
        final int n2;
        FixedMath.sqrt((n = FixedMath.toInt(((Actor)LevelScene.instance.player).posX - actor.posX)) * n + (n2 = FixedMath.toInt(((Actor)LevelScene.instance.player).posY - actor.posY)) * n2);
        final int speedUnit = FlyGameActor.speedUnit;
        int n3 = 0;
        final int multiply = FixedMath.multiply((long)speedUnit, (long)ScreenScale.scaledWidth(2));
        actor.speedX = -Math.abs(FixedMath.multiply((long)multiply, (long)FixedMath.cosTable[this.aimAngle]));
        actor.speedY = -Math.abs(FixedMath.multiply((long)multiply, (long)FixedMath.sinTable[this.aimAngle]));
        final Actor actor2 = actor;
        actor2.speedX += this.speedX;
        final Actor actor3 = actor;
        actor3.speedY += this.speedY;
        actor.setMode((short)105);
        aimAngle -= 10;
        if (this.aimAngle < 180) {
            ++this.phase;
        }
    }
    
    public final void fireAimedArc() {
        final Actor actor;
        this.pool.addActorToLayer(actor = (Actor)createDefaultBossShot((short)200), (byte)9);
        actor.posX = this.posX + this.offsetX;
        actor.posY = this.posY + this.offsetY;
        final int n;
        final int n2;
        final int sqrt = FixedMath.intSqrt((n = FixedMath.toInt(((Actor)LevelScene.instance.player).posX - actor.posX)) * n + (n2 = FixedMath.toInt(((Actor)LevelScene.instance.player).posY - actor.posY)) * n2);
        final int fixedDx = FixedMath.fromInt(n);
        final int fixedDy = FixedMath.fromInt(n2);
        final int fromInt = FixedMath.fromInt(sqrt);
        int n3 = 0;
        final int multiply = FixedMath.multiply((long)FlyGameActor.speedUnit, (long)ScreenScale.scaledWidth(2));
        actor.speedX = FixedMath.multiply((long)multiply, (long)FixedMath.divideLong(fixedDx, fromInt));
        actor.speedY = FixedMath.multiply((long)multiply, (long)FixedMath.divideLong(fixedDy, fromInt));
        final Actor actor2 = actor;
        actor2.speedX += this.speedX;
        final Actor actor3 = actor;
        actor3.speedY += this.speedY;
        actor.setMode((short)105);
    }
    
    public final void tickByType(final int n) {
        switch (this.typeId) {
            case 756: {
                this.fireAimedShot();
                return;
            }
            case 757: {
                this.tickAttackPattern(n);
                break;
            }
            default: {}
        }
    }
    
    private void tickAttackPattern(final int n) {
        if (this.stage == 0) {
            this.attackTimer -= n;
            if (this.attackTimer <= 0) {
                this.fireAimedArc();
                this.attackTimer = 1800;
            }
        }
        else if (this.stage == 1) {
            if (this.phase == 0) {
                this.attackTimer -= n;
                if (this.attackTimer <= 0) {
                    this.fireAimedArc();
                    this.attackTimer = 1800;
                }
                this.phaseTimer -= n;
                if (this.phaseTimer < 0) {
                    ++this.phase;
                    this.phaseTimer = 10000;
                    this.aimAngle = 90;
                }
            }
            else if (this.phase == 1) {
                this.attackTimer -= n;
                if (this.attackTimer <= 0) {
                    this.fireSpreadShotLeft();
                    this.attackTimer = 500;
                }
            }
            else if (this.phase == 2) {
                this.attackTimer -= n;
                if (this.attackTimer <= 0) {
                    this.fireAimedArc();
                    this.attackTimer = 1800;
                }
                this.phaseTimer -= n;
                if (this.phaseTimer < 0) {
                    ++this.phase;
                    this.phaseTimer = 10000;
                    this.aimAngle = 270;
                }
            }
            else if (this.phase == 3) {
                this.attackTimer -= n;
                if (this.attackTimer <= 0) {
                    this.fireDownShot();
                    this.attackTimer = 500;
                }
            }
        }
        else if (this.stage == 2) {
            if (this.phase == 0) {
                this.attackTimer -= n;
                if (this.attackTimer <= 0) {
                    this.fireAimedArc();
                    this.attackTimer = 1800;
                }
                this.phaseTimer -= n;
                if (this.phaseTimer < 0) {
                    ++this.phase;
                    this.phaseTimer = 10000;
                    this.aimAngle = 90;
                }
            }
            else if (this.phase == 1) {
                this.attackTimer -= n;
                if (this.attackTimer <= 0) {
                    this.fireSpreadShotRight();
                    this.attackTimer = 500;
                }
            }
            else if (this.phase == 2) {
                this.attackTimer -= n;
                if (this.attackTimer <= 0) {
                    this.fireAimedArc();
                    this.attackTimer = 1800;
                }
                this.phaseTimer -= n;
                if (this.phaseTimer < 0) {
                    ++this.phase;
                    this.phaseTimer = 10000;
                    this.aimAngle = 0;
                }
            }
            else if (this.phase == 3) {
                this.attackTimer -= n;
                if (this.attackTimer <= 0) {
                    this.fireDoubleShot();
                    this.attackTimer = 500;
                }
            }
        }
        if (this.phase > 3) {
            this.phase = 0;
        }
    }
    
    private void updateLinkedPosition() {
        final FlyGameActor flyGameActor;
        if (this.linkedActorId > 0 && (flyGameActor = (FlyGameActor)this.pool.getActor(this.linkedActorId)).mode == 205) {
            flyGameActor.posX = this.posX + FixedMath.fromInt(250);
            flyGameActor.updateLinkedPosition();
        }
    }
    
    private void advanceStage() {
        ++this.stage;
        if (this.stage == 3) {
            this.setMode((short)216);
        }
        this.phase = 0;
    }
    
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
    
    private void tickPatrol(final int n, final int n2) {
        this.updateLinkedPosition();
        this.advanceAnimation(n);
        this.move(n2);
        final int n3 = FixedMath.toInt(this.posX - this.pool.origin.posX);
        switch (this.mode) {
            case 201: {
                if (n3 < ScreenScale.screenWidth) {
                    this.setMode((short)202);
                    return;
                }
                break;
            }
            case 202: {
                final int n4 = FixedMath.toInt(this.posX - ((Actor)LevelScene.instance.player).posX);
                final int n5 = this.posX - ((Actor)LevelScene.instance.player).posX;
                if (n4 < this.attackRange && n4 > this.minRange) {
                    this.speedX = this.turnRate;
                }
                else if (n4 < this.minRange) {
                    final int divideLong = FixedMath.divideLong(this.forwardOffset - n5, this.forwardOffset);
                    int n6 = 0;
                    this.speedX = FixedMath.multiply((long)divideLong, (long)this.chaseSpeed) + this.turnRate;
                }
                else if (n4 > this.attackRange) {
                    final int divideLong2 = FixedMath.divideLong(FixedMath.fromInt(this.maxRange) - n5, this.backOffset);
                    int n7 = 0;
                    this.speedX = FixedMath.multiply((long)divideLong2, (long)this.turnRate);
                }
                if (this.speedX < FixedMath.fromInt(40)) {
                    this.speedX = FixedMath.fromInt(40);
                }
                this.attackTimer -= n;
                if (this.attackTimer <= 0) {
                    this.tickByType(n);
                    this.attackTimer = 1800;
                    return;
                }
                break;
            }
            case 204: {
                if (n3 < 0 - (GameController.tablesInstance.getSprite(this.gobId).width >> 1)) {
                    this.drawBody = true;
                    LevelScene.instance.onRetry();
                }
                break;
            }
            case 205: {
                if (n3 < ScreenScale.screenWidth) {
                    this.attackTimer -= n;
                    if (this.attackTimer <= 0) {
                        this.tickByType(n);
                        this.attackTimer = 1800;
                        return;
                    }
                }
                break;
            }
            case 206: {
                this.timeLeft -= n;
                if (this.timeLeft < 0) {
                    this.setMode((short)201);
                    return;
                }
                if (n3 > ScreenScale.screenWidth + this.minRange) {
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
    
    public final void tickOrbit(final int n) {
        if (this.isAttacking) {
            this.posY = this.idleOffset + FixedMath.multiply((long)FixedMath.sinTable[this.orbitAngle], (long)this.wobbleAmplitude);
            this.orbitAngle += n >> 3;
            if (this.orbitAngle >= 360) {
                this.orbitAngle -= 360;
            }
        }
    }
    
    public final void tickMove(final int n, final int n2) {
        this.advanceAnimation(n);
        this.move(n2);
        if (this.mode != 216) {
            this.tickOrbit(n);
        }
        final int n3 = FixedMath.toInt(this.posX - this.pool.origin.posX);
        final int n4 = FixedMath.toInt(this.posY - this.pool.origin.posY);
        switch (this.mode) {
            case 210: {
                this.countdown -= n;
                this.speedX = LevelScene.instance.player.getVelocity();
                if (this.countdown < 0) {
                    this.setMode((short)211);
                    return;
                }
                break;
            }
            case 211: {
                if (n3 < ScreenScale.unscaledWidth(112)) {
                    this.setMode((short)212);
                    return;
                }
                break;
            }
            case 212: {
                this.speedX = LevelScene.instance.player.getVelocity();
                this.attackTimer -= n;
                this.tickByType(n);
                if (n3 > ScreenScale.unscaledWidth(121)) {
                    this.setMode((short)211);
                    return;
                }
                break;
            }
            case 216: {
                final Sprite frameSprite = GameController.tablesInstance.getSprite(this.gobId);
                if (n3 >= 0 - (frameSprite.width >> 1) && n4 >= 0 - (frameSprite.height >> 1)) {
                    break;
                }
                this.setMode((short)215);
                break;
            }
        }
    }
    
    public final void tickByTypeMove(final int n, final int n2) {
        switch (this.typeId) {
            case 756: {
                this.tickPatrol(n, n2);
                return;
            }
            case 757: {
                this.tickMove(n, n2);
                break;
            }
            default: {}
        }
    }
    
    public final void onSideHit(final FlyGameActor flyGameActor) {
        switch (this.mode) {
            case 202: {
                if (flyGameActor.isProjectile() && flyGameActor.mode == 103) {
                    this.advanceStageSprite();
                    return;
                }
                break;
            }
            case 212: {
                if (flyGameActor.isProjectile() && flyGameActor.mode == 103) {
                    this.advanceStage();
                }
                break;
            }
        }
    }
    
    private void drawSprite(final Graphics graphics, int n, int n2) {
        n += ScreenScale.random.nextInt() % 3;
        n2 += ScreenScale.random.nextInt() % 3;
        final Sprite sprite = GameController.tablesInstance.getSprite(this.gobId);
        if (this.typeId == 757) {
            sprite.draw(graphics, n, n2, 2);
            return;
        }
        sprite.draw(graphics, n, n2, 0);
    }
    
    private void drawWithEffect(final Graphics graphics, final int n, final int n2) {
        if (!this.drawBody) {
            this.drawSprite(graphics, n, n2);
        }
        if (this.stage > 0) {
            this.effectId = this.effectId2;
            final AnimPlayer anim = GameController.animInstance.getAnimation(this.effectId2);
            if (this.typeId == 756) {
                anim.draw(graphics, n + FixedMath.toInt(ScreenScale.scaledWidth(35)), n2 - FixedMath.toInt(ScreenScale.scaledHeight(10)), 0);
            }
            if (this.typeId == 757) {
                anim.draw(graphics, n + FixedMath.toInt(ScreenScale.scaledWidth(40)), n2 - FixedMath.toInt(ScreenScale.scaledHeight(25)), 0);
            }
        }
    }
    
    public final void onFlyerModeEnter() {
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
                    ((FlyGameActor)this.pool.getActor(this.linkedActorId)).setMode((short)206);
                }
                else {
                    this.spawnEffect(false);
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
                LevelScene.instance.onRetry();
                break;
            }
            case 216: {
                this.speedX = FixedMath.multiply((long)((Actor)LevelScene.instance.player).speedX, (long)FixedMath.QUARTER);
                this.speedY = -FixedMath.fromInt(30);
                this.drawBody = false;
                this.spawnEffect(false);
                return;
            }
        }
    }
    
    public static FlyGameActor createCharge(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)1024, typeId);
        flyGameActor.frameIndex = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createChargeDefault(final short n) {
        return createCharge(n, (short)0);
    }
    
    public static FlyGameActor createSmallRound(final short n) {
        return createSpinner(n, (short)0);
    }
    
    public static FlyGameActor createSpinner(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)4, typeId);
        flyGameActor.frameIndex = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createWheel(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)8, typeId);
        flyGameActor.frameIndex = frameIndex;
        return flyGameActor;
    }
    
    public static FlyGameActor createStatic(final short n) {
        return new FlyGameActor((short)128, n);
    }
    
    public static FlyGameActor createCapsule(final short typeId, final short frameIndex) {
        final FlyGameActor flyGameActor = new FlyGameActor((short)32, typeId);
        flyGameActor.frameIndex = frameIndex;
        return flyGameActor;
    }
    
    public final boolean isMine() {
        return this.kind == 64;
    }
    
    public final boolean isProjectile() {
        return (this.kind & 0x1) != 0x0;
    }
    
    public final boolean isBoss() {
        return (this.kind & 0x4000) != 0x0;
    }
    
    public final boolean isCharge() {
        return (this.kind & 0x400) != 0x0;
    }
    
    public final boolean isBossShot() {
        return (this.kind & 0x800) != 0x0;
    }
    
    public final boolean isNone() {
        return this.kind == 0;
    }
    
    public final boolean isWheel() {
        return (this.kind & 0x8) != 0x0;
    }
    
    public final boolean isSpinner() {
        return (this.kind & 0x4) != 0x0;
    }
    
    public final void setPosition(final int n, final int n2) {
        switch (this.typeId) {
            case 30: {
                this.setHome(n, n2, ScreenScale.scaledWidth(40));
                return;
            }
            default: {
                super.setPosition(n, n2);
                return;
            }
        }
    }
    
    public final void setScaledPosition(final int n, final int n2) {
        switch (this.typeId) {
            case 30: {
                this.setHome(n * ScreenScale.TILE, n2 * ScreenScale.TILE, ScreenScale.scaledWidth(40));
                return;
            }
            default: {
                super.setScaledPosition(n, n2);
                return;
            }
        }
    }
    
    public final void paint(final Graphics graphics, final TextRenderer textRenderer, final int n, final int n2) {
        if (this.drawBody) {
            super.paint(graphics, textRenderer, n, n2);
        }
        switch (this.kind) {
            case 0:
            case 512: {
                if (!this.drawBody) {
                    super.paint(graphics, textRenderer, n, n2);
                    return;
                }
                break;
            }
            case 1: {
                if (this.mode == 100) {
                    this.drawFlame(graphics, n, n2);
                    return;
                }
                break;
            }
            case 4: {
                this.drawHeldItem(graphics, n, n2);
                return;
            }
            case 8: {
                this.drawSpecial(graphics, n, n2);
                return;
            }
            case 32: {
                this.drawIndicator(graphics, n, n2);
                return;
            }
            case 128: {
                this.drawScore(graphics, textRenderer, n, n2);
                return;
            }
            case 1024: {
                this.drawWithEffect(graphics, n, n2);
                break;
            }
            case 8192: {
                this.drawPlatform(graphics, textRenderer);
                return;
            }
            default: {}
        }
    }
    
    public void onHit(final Actor actor) {
        final FlyGameActor flyGameActor = (FlyGameActor)actor;
        switch (this.kind) {
            case 1: {
                this.onCollideRicochet(flyGameActor);
                return;
            }
            case 4: {
                this.onCollideHitEnemy(flyGameActor);
                return;
            }
            case 8: {
                this.onCollideSpawn(flyGameActor);
                return;
            }
            case 16: {
                this.onCollectPowerup(flyGameActor);
                return;
            }
            case 256: {
                onBlockedStatic(flyGameActor);
                return;
            }
            case 1024: {
                this.onSideHit(flyGameActor);
                return;
            }
            case 2048: {
                this.onBossProjectileHit(flyGameActor);
                return;
            }
            case 16384: {
                this.onCollectSelf(flyGameActor);
                break;
            }
            default: {}
        }
    }

    public void onEnterMode() {
        switch (this.kind) {
            case 1: {
                this.updateProjectileState();
                return;
            }
            case 4: {
                this.updateSpecialState();
                return;
            }
            case 8: {
                this.updateAnim();
                return;
            }
            case 1024: {
                this.onFlyerModeEnter();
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
    
    public final void releaseEffect() {
        super.releaseEffect();
        GameController.animInstance.releaseAnim(this.glowAnim);
        GameController.animInstance.releaseAnim(this.finalAnim);
        GameController.animInstance.releaseAnim(this.flipAnim);
        GameController.animInstance.releaseAnim(this.flickAnim);
        GameController.animInstance.releaseAnim(this.endAnim);
        GameController.animInstance.releaseAnim(this.loopAnim);
        GameController.animInstance.releaseAnim(this.mainAnim);
        GameController.animInstance.releaseAnim(this.deathAnim);
        GameController.animInstance.releaseAnim(this.spinAnim);
        GameController.animInstance.releaseAnim(this.lastAnim);
        GameController.animInstance.releaseAnim(this.shootAnim);
        GameController.animInstance.releaseAnim(this.effectId2);
    }
    
    private void dropIfOffscreen() {
        switch (this.typeId) {
            case 104:
            case 120:
            case 121:
            case 122: {
                this.pool.moveActorToLayer(this, (byte)7);
                this.setMode((short)253);
                break;
            }
            default: {}
        }
    }
    
    public void onTick() {
        if (this.typeId == 130) {
            this.pool.moveActor(this.animationId, (byte)8);
        }
        switch (this.kind) {
            case 32: {
                this.spawnFromState();
                return;
            }
            case 256: {
                this.updateTargetSize();
                break;
            }
            case 1024: {
                this.updateBossLinks();
                return;
            }
            default: {}
        }
    }
    
    public void updateMotion(final int n, final int n2) {
        if (super.flag && !super.prevFlag) {
            this.dropIfOffscreen();
        }
        switch (this.kind) {
            case 0: {
                super.updateMotion(n, n2);
                return;
            }
            case 1: {
                this.tickWing(n, n2);
                return;
            }
            case 4: {
                this.tickStagger(n, n2);
                return;
            }
            case 8: {
                this.tickSpecial(n, n2);
                return;
            }
            case 128: {
                this.tickDecay(n, n2);
                return;
            }
            case 512: {
                this.advanceAnimation(n);
                if (super.finished) {
                    this.pool.removeActorObject(this);
                    return;
                }
                break;
            }
            case 1024: {
                this.tickByTypeMove(n, n2);
                return;
            }
            case 2048: {
                this.tickBossProjectile(n2);
                return;
            }
            case 4096: {
                this.updateSpawner(n);
                return;
            }
            case 8192: {
                this.tickKinetic(n, n2);
                return;
            }
            case 16384: {
                this.tickIdleOffset(n);
                break;
            }
            default: {}
        }
    }
    
    public Actor copy(final short n, final short n2) {
        return new FlyGameActor(this.kind, this.typeId);
    }
    
    private void initProjectile(final short typeId) {
        this.kind |= 0x1;
        this.typeId = typeId;
        this.setMode((short)100);
        switch (this.typeId) {
            case 10: {
                this.sprite = new Position((short)43, 0);
                this.altSprite = new Position((short)43, 0);
                this.shootAnim = GameController.animInstance.addAnimation((short)43, 15360, 1);
                this.setGob(this.sprite);
                break;
            }
            case 11: {
                this.sprite = new Position((short)58, 0);
                this.altSprite = this.sprite;
                this.shootAnim = GameController.animInstance.addAnimation((short)58, 15363, 1);
                this.endAnim = GameController.animInstance.addAnimation((short)58, 15363, 0);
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
                    this.effectId = this.flipAnim;
                    return;
                }
                break;
            }
            case 102: {
                this.sprite = new Position((short)43, 1);
                super.collidable = true;
                this.enabled = true;
                this.pool.moveActorToLayer(this, (byte)9);
                this.gobId = this.sprite;
                if (this.endAnim > 0) {
                    super.renderMode = 2;
                    this.effectId = this.endAnim;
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
                    this.effectId = this.shootAnim;
                }
                break;
            }
            default: {}
        }
    }
    
    private void drawFlame(final Graphics graphics, final int n, final int n2) {
        GameController.tablesInstance.getFrame(38, 21).draw(graphics, n, n2 - this.blinkState, 0);
    }
    
    private void tickWing(final int n, final int n2) {
        switch (this.mode) {
            case 100: {
                if (this.blinkTimer > 0) {
                    this.blinkTimer -= n;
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
                this.advanceAnimation(n);
                this.move(n2);
                int n3;
                if (LevelScene.instance.chapter != 1) {
                    n3 = LevelScene.instance.limitTop;
                }
                else {
                    n3 = LevelScene.instance.limitTop - ScreenScale.scaledHeight(50);
                }
                if (this.posY <= n3) {
                    this.setMode((short)103);
                }
                if (this.posX - this.pool.origin.posX > ScreenScale.fixedWidth) {
                    this.pool.removeActorObject(this);
                    return;
                }
                break;
            }
            case 103: {
                this.advanceAnimation(n);
                if (super.finished) {
                    this.pool.removeActorObject(this);
                }
                break;
            }
        }
    }
    
    private void onCollideRicochet(final FlyGameActor flyGameActor) {
        switch (this.mode) {
            case 100: {
                final Projectile projectile;
                if (flyGameActor.isNone() && !(projectile = (Projectile)flyGameActor).carrying) {
                    projectile.pickUp(this.animationId);
                    this.linkedActorId = projectile.animationId;
                    this.setMode((short)101);
                    this.pool.moveActorToLayer(this, (byte)9);
                    return;
                }
                break;
            }
            case 102: {
                if (!flyGameActor.isWheel() && !flyGameActor.isSpinner() && !flyGameActor.isMine() && !flyGameActor.isCharge()) {
                    break;
                }
                if (flyGameActor.isSpinner() && flyGameActor.typeId == 114) {
                    return;
                }
                if (flyGameActor.isWheel() && this.typeId == 11 && (flyGameActor.typeId == 37 || flyGameActor.typeId == 36 || flyGameActor.typeId == 40)) {
                    return;
                }
                this.setMode((short)103);
                break;
            }
        }
    }
    
    public final void spawnEffect(final boolean b) {
        final int applyAction;
        if ((applyAction = LevelScene.instance.addScore(this.typeId, b)) != 0) {
            LevelScene.instance.spawnPickup(applyAction, this.posX, this.posY);
        }
    }
    
    private void initMovingActor(final short typeId) {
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
                this.shootAnim = GameController.animInstance.addAnimation((short)45, 18433, 3);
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
                this.mainAnim = GameController.animInstance.addAnimation((short)59, 20480, 0);
                this.lastAnim = GameController.animInstance.addAnimation((short)59, 20480, 0);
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
            this.effectId = this.mainAnim;
            this.gobId = this.sprite;
            return;
        }
        new StringBuffer().append("COLLISON GOB-ID must not be bull, fly game acotr ID: ").append(this.typeId).toString();
        this.setGob(this.sprite);
    }
    
    private void drawHeldItem(final Graphics graphics, final int n, final int n2) {
        if (this.typeId == 114) {
            final Sprite body = GameController.tablesInstance.getSprite(this.gobId);
            final Sprite flame = GameController.tablesInstance.getFrame(38, 21);
            flame.draw(graphics, n + body.width / 4, n2 - body.height - this.blinkState, 0);
        }
        switch (this.typeId) {
            case 103: {
                if (this.mode == 253) {
                    final Actor linked = (FlyGameActor)this.pool.getActor(this.linkedActorId);
                    final int toInt = FixedMath.toInt(linked.posX - this.pool.origin.posX);
                    final int n3 = ScreenScale.screenHeight - FixedMath.toInt(linked.posY - this.pool.origin.posY);
                    graphics.setColor(0);
                    TextRenderer.drawLine(graphics, n - 2, n2, toInt, n3);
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
                    final int n3 = n + ScreenScale.random.nextInt() % 3;
                    final int n4 = n2 + ScreenScale.random.nextInt() % 2;
                    if (super.renderMode == 2) {
                        final AnimPlayer anim = GameController.animInstance.getAnimation(this.effectId);
                        anim.draw(graphics, n3, n4, 0);
                        return;
                    }
                    final Sprite sprite = GameController.tablesInstance.getSprite(this.gobId);
                    sprite.draw(graphics, n3, n4, 0);
                    return;
                }
                break;
            }
            default: {}
        }
    }
    
    private void onCollideHitEnemy(final FlyGameActor flyGameActor) {
        if (this.kind == 4 && flyGameActor.kind == 4) {
            return;
        }
        if (this.kind == 4 && flyGameActor.kind == 8) {
            return;
        }
        if (this.kind == 4 && flyGameActor.kind == 512) {
            return;
        }
        if (!flyGameActor.isBossShot() && !flyGameActor.isCharge()) {
            if (flyGameActor.isNone()) {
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
                            if (bullet != null) {
                                bullet.posX = ((Actor)LevelScene.instance.player).posX;
                                bullet.posY = ((Actor)LevelScene.instance.player).posY;
                                this.pool.addActorToLayer((Actor)bullet, LevelScene.instance.player.group);
                                ((Actor)bullet).collidable = false;
                                bullet.linkedActorId = LevelScene.instance.player.animationId;
                                LevelScene.instance.player.pickUp(bullet.animationId);
                                bullet.setMode((short)101);
                            }
                        }
                        if (this.typeId == 114) {
                            return;
                        }
                        if (!LevelScene.instance.inMenu) {
                            GameController.canvas.vibrate(220);
                        }
                        this.pool.setShake(500, 5);
                        if (this.mode != 255) {
                            this.spawnEffect(flyGameActor.isNone());
                        }
                        this.setMode((short)251);
                        this.setMode((short)251);
                        break;
                    }
                }
                return;
            }
            if (this.typeId == 104 && flyGameActor.isMine()) {
                this.countdown = 0;
                super.collidable = false;
                LevelScene.instance.player.shielded = false;
            }
            if (LevelScene.instance.player.carrying && this.mode != 255) {
                this.spawnEffect(flyGameActor.isNone());
            }
            if (this.typeId != 114 && this.typeId != 120 && this.typeId != 121) {
                this.setMode((short)251);
                this.spawnEffect(flyGameActor.isNone());
            }
        }
    }
    
    private void updateSpecialState() {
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
                        this.setSpeed(-rangeLimit, rangeLimit);
                        break;
                    }
                }
                if (this.shootAnim > 0) {
                    super.renderMode = 2;
                    this.effectId = this.shootAnim;
                    return;
                }
                this.setMode((short)252);
                return;
            }
            case 252: {
                if (this.typeId == 130) {
                    this.speedX = FixedMath.NINETY;
                    this.speedY = -FixedMath.FORTY_FIVE;
                    this.speedBoostTimer = 800;
                    this.frameMode = 100;
                }
                if (this.lastAnim > 0) {
                    super.renderMode = 2;
                    this.effectId = this.lastAnim;
                    return;
                }
                if (this.displaySprite != null) {
                    this.setGob(this.displaySprite);
                    return;
                }
                this.pool.removeActorObject(this);
                return;
            }
            case 253: {
                switch (this.typeId) {
                    case 104: {
                        this.setSpeed(0, ScreenScale.scaledHeight(20));
                        break;
                    }
                    case 120:
                    case 121:
                    case 122: {
                        this.setSpeed(-rangeLimit, 0);
                        return;
                    }
                }
                return;
            }
            case 254: {
                this.countdown = 5000;
                super.collidable = false;
                this.pool.moveActorToLayer(this, (byte)9);
                break;
            }
            case 255: {
                super.collidable = true;
                this.drawBody = true;
                return;
            }
        }
    }
    
    private void tickStagger(final int n, final int n2) {
        this.advanceAnimation(n);
        switch (this.typeId) {
            case 104: {
                this.move(n2);
                if (this.posY > LevelScene.instance.limitRight) {
                    this.pool.removeActorObject(this);
                    return;
                }
                break;
            }
            case 114: {
                if (this.shotCharge < 3000) {
                    this.shotCharge += n;
                }
                if (this.blinkTimer > 0) {
                    this.blinkTimer -= n;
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
            switch (this.mode) {
                case 251: {
                    break;
                }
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
                            this.countdown -= n;
                            if (this.countdown <= 0) {
                                this.setMode((short)255);
                            }
                            break;
                        }
                        case 130: {
                            this.speedBoostTimer -= n;
                            this.frameMode -= n;
                            this.move(n2);
                            if (this.frameMode < 0) {
                                this.enabled = !this.enabled;
                                this.frameMode = 100;
                            }
                            if (this.speedBoostTimer < 0) {
                                this.pool.removeActor(this.animationId);
                                this.speedBoostTimer = 0;
                                this.frameMode = 0;
                            }
                            break;
                        }
                    }
                    break checkFinished;
                }
                case 253: {
                    switch (this.typeId) {
                        case 103: {
                            this.moveHorizontal(n2);
                            break;
                        }
                        default: {
                            this.move(n2);
                            break;
                        }
                    }
                    break;
                }
                case 254: {
                    this.countdown -= n;
                    this.posX = ((Actor)LevelScene.instance.player).posX;
                    this.posY = ((Actor)LevelScene.instance.player).posY;
                    LevelScene.instance.player.shielded = true;
                    if (this.countdown <= 0) {
                        LevelScene.instance.player.shielded = false;
                        this.pool.removeActorObject(this);
                    }
                    break checkFinished;
                }
                case 255: {
                    this.move(n2);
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
        switch (this.typeId) {
            case 120:
            case 121:
            case 122: {
                if (this.mode != 253) {
                    this.move(n2);
                }
                if (this.posY <= LevelScene.instance.limitRight && this.posX >= this.pool.origin.posX) {
                    break;
                }
                this.pool.removeActorObject(this);
                break;
            }
        }
    }
    
    public final void setHome(final int homeX, final int posY, final int homeY) {
        this.homeX = homeX;
        this.homeY = homeY;
        this.posX = homeX;
        this.posY = posY;
    }
    
    private void initSpinningActor(final short typeId) {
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
                this.spinAnim = GameController.animInstance.addAnimation((short)39, 15362, 0);
                this.flickAnim = GameController.animInstance.addAnimation((short)39, 15362, 1);
                this.loopAnim = -1;
                this.finalAnim = GameController.animInstance.addAnimation((short)39, 15362, 2);
                this.deathAnim = GameController.animInstance.addAnimation((short)38, 10241, 1);
                this.setHome(this.posX, this.posY, ScreenScale.scaledWidth(40));
                this.setMode((short)351);
                break;
            }
            case 32: {
                this.bodySprite = new Position((short)39, 0);
                this.mainAnim = GameController.animInstance.addAnimation((short)51, 15361, 0);
                this.spinAnim = GameController.animInstance.addAnimation((short)51, 15361, 0);
                this.flickAnim = GameController.animInstance.addAnimation((short)39, 15362, 1);
                this.loopAnim = -1;
                this.finalAnim = GameController.animInstance.addAnimation((short)51, 15361, 1);
                this.deathAnim = GameController.animInstance.addAnimation((short)38, 10241, 1);
                this.setMode((short)350);
                break;
            }
            case 33: {
                this.bodySprite = new Position((short)39, 0);
                this.mainAnim = GameController.animInstance.addAnimation((short)40, 20482, 0);
                this.spinAnim = GameController.animInstance.addAnimation((short)40, 20482, 0);
                this.flickAnim = GameController.animInstance.addAnimation((short)39, 15362, 1);
                this.loopAnim = -1;
                this.finalAnim = GameController.animInstance.addAnimation((short)40, 20482, 1);
                this.deathAnim = GameController.animInstance.addAnimation((short)38, 10241, 1);
                this.setMode((short)350);
                break;
            }
            case 34: {
                this.bodySprite = new Position((short)47, 3);
                this.mainAnim = GameController.animInstance.addAnimation((short)47, 14336, 0);
                this.spinAnim = GameController.animInstance.addAnimation((short)47, 14336, 0);
                this.flickAnim = GameController.animInstance.addAnimation((short)47, 14336, 1);
                this.loopAnim = -1;
                this.glowAnim = GameController.animInstance.addAnimation((short)47, 14336, 0);
                this.finalAnim = GameController.animInstance.addAnimation((short)47, 14336, 2);
                this.deathAnim = GameController.animInstance.addAnimation((short)38, 10241, 1);
                this.setMode((short)350);
                break;
            }
            case 36: {
                this.bodySprite = new Position((short)44, 9);
                this.mainAnim = GameController.animInstance.addAnimation((short)44, 19456, 0);
                this.spinAnim = GameController.animInstance.addAnimation((short)44, 19456, 0);
                this.flickAnim = GameController.animInstance.addAnimation((short)44, 19456, 0);
                this.loopAnim = GameController.animInstance.addAnimation((short)44, 19456, 1);
                this.finalAnim = GameController.animInstance.addAnimation((short)44, 19456, 0);
                this.setMode((short)350);
                break;
            }
            case 37: {
                this.bodySprite = new Position((short)44, 9);
                this.mainAnim = GameController.animInstance.addAnimation((short)44, 19456, 2);
                this.spinAnim = GameController.animInstance.addAnimation((short)44, 19456, 2);
                this.flickAnim = GameController.animInstance.addAnimation((short)44, 19456, 2);
                this.loopAnim = GameController.animInstance.addAnimation((short)44, 19456, 1);
                this.finalAnim = GameController.animInstance.addAnimation((short)44, 19456, 2);
                this.setMode((short)350);
                break;
            }
            case 40: {
                this.bodySprite = new Position((short)44, 9);
                this.mainAnim = GameController.animInstance.addAnimation((short)44, 19456, 4);
                this.spinAnim = GameController.animInstance.addAnimation((short)44, 19456, 4);
                this.flickAnim = GameController.animInstance.addAnimation((short)44, 19456, 4);
                this.loopAnim = GameController.animInstance.addAnimation((short)44, 19456, 5);
                this.finalAnim = GameController.animInstance.addAnimation((short)44, 19456, 4);
                this.setMode((short)350);
                break;
            }
        }
        if (this.gobId == null) {
            this.gobId = this.bodySprite;
            this.width = GameController.tablesInstance.getSprite(this.gobId).width;
            this.height = GameController.tablesInstance.getSprite(this.gobId).height;
        }
    }
    
    private void tickSpecial(final int n, final int n2) {
        this.advanceAnimation(n);
        switch (this.mode) {
            case 350: {
                return;
            }
            case 351: {
                this.moveHorizontal(n2);
                return;
            }
            case 352: {
                this.countdown -= n;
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
                if (this.deathAnim != 0 && (anim = GameController.animInstance.getAnimation(this.deathAnim)) != null) {
                    anim.advance(n);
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
    
    private void moveHorizontal(final int n) {
        this.posX += FixedMath.multiply((long)n, (long)this.speedX);
        // homeY holds the half-width of the patrol around homeX
        final int n2 = this.homeX - this.homeY;
        final int n3 = this.homeX + this.homeY;
        if (this.speedX > 0 && this.posX > n3) {
            this.posX = n3;
            this.speedX *= -1;
            this.frame = 2;
            return;
        }
        if (this.speedX < 0 && this.posX < n2) {
            this.posX = n2;
            this.speedX *= -1;
            this.frame = 0;
        }
    }
    
    private void updateAnim() {
        switch (this.mode) {
            case 350: {
                super.renderMode = 2;
                this.effectId = this.mainAnim;
                return;
            }
            case 351: {
                super.renderMode = 2;
                this.effectId = this.spinAnim;
                return;
            }
            case 352: {
                super.collidable = false;
                this.effectId = this.flickAnim;
                this.countdown = 750;
                return;
            }
            case 353: {
                super.collidable = false;
                if (this.loopAnim > 0) {
                    this.effectId = this.loopAnim;
                    return;
                }
                this.setMode((short)354);
                return;
            }
            case 354: {
                super.collidable = false;
                if (this.finalAnim > 0) {
                    this.effectId = this.finalAnim;
                    return;
                }
                break;
            }
            case 355: {
                super.collidable = false;
                this.effectId = this.glowAnim;
                this.pool.setFlash(16777215, 100);
                break;
            }
        }
    }
    
    private void onCollideSpawn(final FlyGameActor flyGameActor) {
        if (flyGameActor.isBossShot()) {
            return;
        }
        if (flyGameActor.isSpinner()) {
            return;
        }
        if (this.isBusyState()) {
            if (flyGameActor.isNone() && flyGameActor.mode != 102) {
                if (this.typeId == 34) {
                    this.setMode((short)355);
                    this.spawnEffect(flyGameActor.isNone());
                    return;
                }
                if (this.typeId != 37 && this.typeId != 36 && this.typeId != 40) {
                    this.spawnEffect(flyGameActor.isNone());
                    this.setMode((short)352);
                }
            }
            else if (flyGameActor.isProjectile()) {
                final Actor actor = flyGameActor;
                if (flyGameActor.mode == 101) {
                    return;
                }
                if (this.typeId != 36 && this.typeId != 37 && this.typeId != 40) {
                    this.setMode((short)353);
                    this.spawnEffect(flyGameActor.isNone());
                    return;
                }
                if (flyGameActor.typeId == 10) {
                    this.setMode((short)353);
                    this.spawnEffect(flyGameActor.isNone());
                    actor.setMode((short)103);
                }
            }
        }
    }
    
    private void drawSpecial(final Graphics graphics, final int n, final int n2) {
        switch (this.typeId) {
            case 32:
            case 33:
            case 34: {
                if (this.mode == 354) {
                    GameController.animInstance.getAnimation(this.deathAnim).draw(graphics, n + 8, n2, 2);
                }
                break;
            }
            case 30: {
                final AnimPlayer anim;
                if (this.mode == 354 && (anim = GameController.animInstance.getAnimation(this.deathAnim)) != null) {
                    anim.draw(graphics, n, n2, this.frame);
                }
                break;
            }
        }
        if (this.mode != 354 && this.mode != 353) {
            GameController.tablesInstance.getSprite(this.bodySprite).draw(graphics, n, n2, 0);
        }
    }
    
    private void tickDecay(final int n, final int n2) {
        this.advanceAnimation(n);
        this.move(n2);
        this.countdown -= n;
        if (this.countdown <= 0) {
            this.pool.removeActorObject(this);
        }
    }
    
    private void drawScore(final Graphics graphics, final TextRenderer textRenderer, final int n, final int n2) {
        if (this.scoreValue < 0) {
            textRenderer.setFont(GameController.tablesInstance.getFont(52));
            textRenderer.drawString(graphics, String.valueOf(FixedMath.toInt(this.scoreValue)), n, n2, 3);
        }
        else {
            textRenderer.setFont(GameController.tablesInstance.getFont(53));
            textRenderer.drawString(graphics, new StringBuffer().append("+").append(String.valueOf(FixedMath.toInt(this.scoreValue))).toString(), n, n2, 3);
        }
        textRenderer.setFont(GameController.tablesInstance.getFont(31));
    }
    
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
            this.effectId = this.mainAnim;
            return;
        }
        this.setGob(this.sprite);
    }
    
    private void onCollectPowerup(final FlyGameActor flyGameActor) {
        if (!flyGameActor.isNone()) {
            return;
        }
        this.pool.removeActor(this.animationId);
        LevelScene.instance.onEvent(this.typeId);
    }
    
    public final boolean isBusyState() {
        return this.mode == 350 || this.mode == 351;
    }
    
    private void spawnFromState() {
        switch (this.typeId) {
            case 210: {
                final FlyGameActor smallRound = createSmallRound((short)103);
                this.pool.addActorToLayer((Actor)smallRound, (byte)7);
                smallRound.setHome(this.posX + FixedMath.FIFTY, this.posY + FixedMath.FIFTY, FixedMath.fromInt(50));
                smallRound.linkedActorId = this.animationId;
                this.linkedActorId = smallRound.animationId;
                return;
            }
            case 211: {
                final Actor actor;
                this.pool.addActorToLayer(actor = (Actor)createSmallRound((short)104), (byte)7);
                actor.posX = this.posX;
                this.sprite = new Position((short)46, 1);
                actor.posY = this.posY + FixedMath.fromInt(GameController.tablesInstance.getSprite(this.sprite).height);
                break;
            }
            default: {}
        }
    }
    
    private void initCapsule(final short n) {
        this.typeId = n;
        this.kind |= 0x20;
        this.enabled = true;
        super.collidable = false;
        switch (n) {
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
    
    private void drawIndicator(final Graphics graphics, final int n, final int n2) {
        final Actor linked;
        if (this.typeId == 210 && this.pool.getActor(this.linkedActorId) != null && (linked = (FlyGameActor)this.pool.getActor(this.linkedActorId)).mode == 253) {
            final int toInt = FixedMath.toInt(linked.posX - this.pool.origin.posX);
            final int n3 = ScreenScale.screenHeight - FixedMath.toInt(linked.posY - this.pool.origin.posY + FixedMath.fromInt(4));
            graphics.setColor(0);
            TextRenderer.drawLine(graphics, n, n2, toInt, n3);
        }
    }
    
    private void initSoftFlyer() {
        final Position body = new Position((short)38, 1);
        this.kind |= 0x4000;
        this.enabled = true;
        super.collidable = true;
        this.drawBody = true;
        this.spinAnim = GameController.animInstance.addAnimation((short)38, 10241, 0);
        this.effectId = this.spinAnim;
        super.renderMode = 2;
        this.sprite = new Position((short)38, 1);
        if (this.gobId == null) {
            this.gobId = body;
        }
    }
    
    private void onCollectSelf(final FlyGameActor flyGameActor) {
        if (flyGameActor.isNone()) {
            ++LevelScene.instance.bonusCount;
            LevelScene.instance.addScore(2, true);
            this.pool.removeActor(this.animationId);
        }
    }
    
    private void tickIdleOffset(final int n) {
        this.advanceAnimation(n);
    }
    
    private void initHoldState() {
        super.collidable = true;
        this.enabled = false;
        super.renderMode = 3;
    }
    
    private static void onBlockedStatic(final FlyGameActor flyGameActor) {
        if (flyGameActor.isNone()) {
            LevelScene.instance.onGameOver();
        }
    }
    
    private void updateTargetSize() {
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
