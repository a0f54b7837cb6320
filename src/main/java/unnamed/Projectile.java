/*
 * Drives a key-steered flying actor that moves with its own scrolling camera, can carry and throw
 * another scene actor, and reacts to hits from class 315 actors. Each tick updateMotion reads key
 * state into the held and tapped flags, then updateActions advances animations, pins any carried
 * actor and handles jump, attack and dash endings. Only when updateActions returns false does
 * updateMovement run; it decays knockback, picks a step method by mode (101, 102, 103) and
 * motionState (0, 1, 2), then scrolls the camera. Role fields such as idleFrame and runFrame point
 * at one of the frame* slots registered in loadAnimations, and pickUp, onHit and updateActions
 * swap them between the default set and the carry variants.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Projectile extends FlyGameActor {
    public Building        platform;
    public boolean         attacking      = false;
    public boolean         hanging        = false;
    public boolean         standing       = false;
    public boolean         attached       = false;
    public boolean         grabbing       = false;
    /**
     * Index into FixedMath's cos and sin tables for the dash heading: set by setMotionState from
     * dashDirection and read by stepDash. Zeroed on entering motion state 1 or mode 102.
     */
    public int             charge;
    /**
     * When false, updateMotion skips readInput, so every held, tapped and request flag keeps its
     * last value.
     */
    public boolean         needsUpdate    = true;
    /**
     * Remaining strength of a hit push: onHit sets it to FixedMath.ONE, and decayKnockback lowers
     * it by step times friction each tick until it is no longer positive.
     */
    public int             knockback      = 0;
    /**
     * Push direction from the last boss shot; knockback scales it into velocityAdjustX and
     * velocityAdjustY.
     */
    public int             knockX         = 0;
    public int             knockY         = 0;
    /**
     * Knockback offsets: x is added to the forward velocity in stepFlying, stepLinear and the
     * camera scroll, and y only in stepFlying. decayKnockback recomputes both every movement tick.
     */
    public int             velocityAdjustX = 0;
    public int             velocityAdjustY = 0;
    /**
     * Rate at which knockback and the offsets fade, multiplied by the tick step.
     */
    public int             friction       = FixedMath.ONE;
    public short           motionState;
    /**
     * Rest height that stepHanging pulls posY back toward.
     */
    public int             baseY;
    /**
     * 800 after a climb double tap or a jump, 801 after a dive double tap. It selects the dash
     * angle, the end condition and the artwork paintLayer draws.
     */
    public int             dashDirection;
    /**
     * Scene index of the actor throwCarried aims at; 0 means no target, so the fixed launch speeds
     * are used instead.
     */
    public int             targetId;
    /**
     * Factor on baseSpeed in getVelocity. updateCamera adds extra horizontal shift when it is 0 or
     * anything other than FixedMath.ONE.
     */
    public int             gravity;
    /**
     * Private, and set only to FixedMath.ONE in this class; it is the single factor that separates
     * getVelocity from getBaseVelocity.
     */
    private int            facing;
    /**
     * Swaps the climb/dive keys and the back/forward keys in motion states 0 and 1 of mode 101.
     */
    public boolean         mirrored       = false;
    public boolean         carrying       = false;
    /**
     * Scene index of the held actor while carrying is true; throwCarried resets it to 0.
     */
    public int             carriedId;
    /**
     * Launch speed of a thrown actor when it is aimed at a target.
     */
    public static final int SPEED          = ScreenScale.scaledWidth(300);
    /**
     * Set in motion state 1 by a fresh press of key 1 or 18; updateActions turns it into an upward
     * dash.
     */
    public boolean         wantJump;
    public boolean         climbHeld;
    public boolean         diveHeld;
    public boolean         backHeld;
    public boolean         forwardHeld;
    /**
     * Read from presses of key 8 or 21 in every mode except 103; in mode 103 it keeps its last
     * value.
     */
    public boolean         wantAttack;
    /**
     * Tap flags come from wasPressed and are read only in motion state 0 of mode 101. A second tap
     * of the same vertical key inside the countdown window starts a dash.
     */
    public boolean         climbTapped;
    public boolean         diveTapped;
    public boolean         backTapped;
    public boolean         forwardTapped;
    /**
     * Role slots. Each points at one of the frame* animations, and pickUp, onHit and updateActions
     * repoint them so the same state logic plays either carry or default artwork.
     */
    public short           runFrame;
    public short           runBackFrame;
    public short           hurtFrame;
    public short           idleFrame;
    public short           fireLeftFrame;
    public short           fireRightFrame;
    public short           fireUpFrame;
    public short           fireDownFrame;
    public short           dieFrame;
    /**
     * Animation shown before an attack or hit reaction began. updateActions restores it once the
     * attack animation finishes; a value of 0 or less is not restored.
     */
    public short           lastFrame;
    /**
     * Points at the same slot as attackFrame (frameEnd), so the checks against it in readInput
     * stop input from cutting the state-0 attack animation short.
     */
    public short           landFrame;
    public short           attackFrame;
    public short           attackAltFrame;
    public short           jumpFrame;
    public short           jumpBackFrame;
    public short           climbFrame;
    public short           glideFrame;
    public short           debrisAnim;
    /**
     * Distance bands in mode 102: arcBand is the current band measured from the player's platform,
     * and lastArcBand is the last positive band that received a marker.
     */
    public int             lastArcBand    = 0;
    public int             arcBand;
    /**
     * Slot numbers returned by GameController.addAnimation in loadAnimations; the role fields
     * point at these.
     */
    public short           frameCrouch;
    public short           frameStand;
    public short           frameJump;
    public short           frameFall;
    public short           frameSlide;
    public short           frameBrake;
    public short           frameTurn;
    public short           frameHit;
    public short           frameStun;
    public short           frameRecover;
    public short           frameBurn;
    public short           frameWalk;
    public short           frameSpin;
    public short           frameRun;
    public short           frameDash;
    public short           frameStrike;
    public short           frameKick;
    public short           frameGuard;
    public short           frameBlock;
    public short           frameRoll;
    public short           frameHover;
    public short           frameSwim;
    public short           frameLeap;
    public short           frameFlip;
    public short           frameSprint;
    public short           frameClimbUp;
    public short           frameDrop;
    public short           frameHeavy;
    public short           frameLight;
    public short           frameSmash;
    public short           frameSpecial;
    public short           frameCharge;
    public short           frameThrow;
    public short           frameAim;
    public short           frameShoot;
    public short           frameGrab;
    public short           frameHold;
    public short           frameCast;
    public short           frameSummon;
    public short           frameEnd;
    public short           frameFinish;
    /**
     * View actor: its posX scrolls with the projectile in updateCamera, and its posY follows the
     * projectile vertically.
     */
    public Actor           camera;
    /**
     * Most recent marker actor added to the player's platform in mode 102.
     */
    public Actor           debrisMarker;
    /**
     * Direction multiplier applied by getVelocity and getBaseVelocity.
     */
    public int             facingSign     = 1;
    /**
     * Copied from LevelScene.instance.limitLeft when the animations load. Every velocity and throw
     * speed in this class is built from it.
     */
    public int             baseSpeed;
    /**
     * Vertical speed used while climb or dive is held in free flight.
     */
    private int            climbSpeed   = FixedMath.fromInt(150);
    public int             subState;
    public int             hp;
    public boolean         shielded;

    /**
     * Starts in mode 101, motion state 0 and render mode 11, then registers the animations.
     * GameController.instance and LevelScene.instance must already exist, because loadAnimations
     * reads both.
     */
    public Projectile(Actor camera) {
        this.classId = 111;
        this.camera = camera;
        this.platform = null;
        this.attacking = false;
        this.hanging = false;
        this.standing = false;
        this.attached = false;
        this.grabbing = false;
        this.subState = 0;
        ((Actor) this).renderMode = 11;
        ((Actor) this).motionDisabled = true;
        this.enabled = true;
        this.hp = 10;
        this.height = 10;
        this.mode = 101;
        this.motionState = 0;
        this.gravity = FixedMath.ONE;
        // In mode 101, motion state 0, stepFlying recomputes both speeds on every movement tick,
        // so these starting values matter only until then.
        this.speedX = 18 * FixedMath.TEN;
        this.speedY = 1 * FixedMath.TEN;
        this.posX = 5 * FixedMath.TEN;
        this.posY = FixedMath.fromInt(100);
        loadAnimations();
    }

    /**
     * Registers every animation of sprite set 34 with GameController and points the role fields at
     * the default set. It ends by taking baseSpeed from LevelScene.instance.limitLeft, so the
     * level limits must be set before construction.
     */
    private void loadAnimations() {
        this.gravity = FixedMath.ONE;
        this.facing = FixedMath.ONE;
        this.facingSign = 1;
        this.frameHover = GameController.instance.addAnimation((short) 34, 10242, 4);
        this.frameWalk = GameController.instance.addAnimation((short) 34, 10242, 0);
        this.frameAim = GameController.instance.addAnimation((short) 34, 10242, 8);
        this.frameShoot = GameController.instance.addAnimation((short) 34, 10242, 7);
        this.frameLeap = GameController.instance.addAnimation((short) 34, 10242, 6);
        this.frameSprint = GameController.instance.addAnimation((short) 34, 10242, 5);
        this.frameRun = GameController.instance.addAnimation((short) 34, 10242, 1);
        this.frameStrike = GameController.instance.addAnimation((short) 34, 10242, 2);
        this.frameGuard = GameController.instance.addAnimation((short) 34, 10242, 27);
        this.frameDrop = GameController.instance.addAnimation((short) 34, 10242, 31);
        this.frameLight = GameController.instance.addAnimation((short) 34, 10242, 30);
        this.frameThrow = GameController.instance.addAnimation((short) 34, 10242, 37);
        this.frameSpecial = GameController.instance.addAnimation((short) 34, 10242, 38);
        this.frameRoll = GameController.instance.addAnimation((short) 34, 10242, 13);
        this.frameSpin = GameController.instance.addAnimation((short) 34, 10242, 9);
        this.frameGrab = GameController.instance.addAnimation((short) 34, 10242, 17);
        this.frameHold = GameController.instance.addAnimation((short) 34, 10242, 16);
        this.frameSwim = GameController.instance.addAnimation((short) 34, 10242, 15);
        this.frameFlip = GameController.instance.addAnimation((short) 34, 10242, 14);
        this.frameDash = GameController.instance.addAnimation((short) 34, 10242, 10);
        this.frameKick = GameController.instance.addAnimation((short) 34, 10242, 11);
        this.frameBlock = GameController.instance.addAnimation((short) 34, 10242, 28);
        this.frameClimbUp = GameController.instance.addAnimation((short) 34, 10242, 33);
        this.frameHeavy = GameController.instance.addAnimation((short) 34, 10242, 32);
        this.frameCharge = GameController.instance.addAnimation((short) 34, 10242, 39);
        this.frameSmash = GameController.instance.addAnimation((short) 34, 10242, 40);
        this.frameCast = GameController.instance.addAnimation((short) 34, 10242, 26);
        this.frameSummon = GameController.instance.addAnimation((short) 34, 10242, 25);
        this.frameSlide = GameController.instance.addAnimation((short) 34, 10242, 22);
        this.frameBrake = GameController.instance.addAnimation((short) 34, 10242, 24);
        this.frameTurn = GameController.instance.addAnimation((short) 34, 10242, 23);
        this.frameCrouch = GameController.instance.addAnimation((short) 34, 10242, 18);
        this.frameStand = GameController.instance.addAnimation((short) 34, 10242, 19);
        this.frameJump = GameController.instance.addAnimation((short) 34, 10242, 20);
        this.frameFall = GameController.instance.addAnimation((short) 34, 10242, 29);
        this.frameHit = GameController.instance.addAnimation((short) 34, 10242, 35);
        this.frameStun = GameController.instance.addAnimation((short) 34, 10242, 34);
        this.frameBurn = GameController.instance.addAnimation((short) 34, 10242, 41);
        this.frameRecover = GameController.instance.addAnimation((short) 34, 10242, 42);
        this.frameEnd = GameController.instance.addAnimation((short) 34, 10242, 36);
        GameController.instance.addAnimation((short) 34, 10242, 36);
        GameController.instance.addAnimation((short) 34, 10242, 36);
        GameController.instance.addAnimation((short) 34, 10242, 36);
        this.frameFinish = GameController.instance.addAnimation((short) 34, 10242, 44);
        GameController.instance.addAnimation((short) 34, 10242, 44);
        GameController.instance.addAnimation((short) 34, 10242, 44);
        GameController.instance.addAnimation((short) 34, 10242, 44);
        // Default role mapping. pickUp swaps in carry variants for carried types 10 and 11, and
        // onHit and updateActions restore this same mapping.
        this.fireLeftFrame = this.frameAim;
        this.fireUpFrame = this.frameShoot;
        this.idleFrame = this.frameHover;
        this.fireRightFrame = this.frameLeap;
        this.fireDownFrame = this.frameSprint;
        this.runFrame = this.frameWalk;
        this.runBackFrame = this.frameRun;
        this.hurtFrame = this.frameStrike;
        this.dieFrame = this.frameGuard;
        this.jumpFrame = this.frameDrop;
        this.jumpBackFrame = this.frameLight;
        this.climbFrame = this.frameSpecial;
        this.glideFrame = this.frameThrow;
        this.attackFrame = this.frameEnd;
        this.attackAltFrame = this.frameFinish;
        this.landFrame = this.frameEnd;
        setAnimation(this.idleFrame);
        this.baseSpeed = LevelScene.instance.limitLeft;
    }

    /**
     * Only switches the slot. Callers that need the animation played from its start call start()
     * on it separately.
     */
    private void setAnimation(short animSlot) {
        this.animSlot = animSlot;
    }

    /**
     * Enters motion state 0 (free flight), 1 (forward run) or 2 (dash) and sets the sprite, render
     * mode and animation for it; 666 only records the state. The dash sets no animation here,
     * because paintLayer picks hurtFrame or dieFrame on every draw while dashing.
     */
    public final void setMotionState(short motionState) {
        this.motionState = motionState;
        switch (motionState) {
            case 0:
                this.gobId = new Position((short) 34, 29);
                ((Actor) this).renderMode = 11;
                setAnimation(this.idleFrame);
                return;
            case 1:
                // The run state holds level: vertical speed is cleared and horizontal speed is
                // fixed at the current velocity for stepLinear.
                this.speedX = getVelocity();
                this.speedY = 0;
                this.charge = 0;
                this.gobId = new Position((short) 34, 2);
                ((Actor) this).renderMode = 2;
                setAnimation(this.runBackFrame);
                GameController.instance.getAnimation(this.runBackFrame).start();
                return;
            case 2:
                // charge becomes the dash angle index: 800 gives 80 and 801 gives 280. Any other
                // dashDirection leaves charge unchanged.
                if (this.dashDirection == 800) {
                    this.charge = FixedMath.fromInt(80);
                }
                if (this.dashDirection == 801) {
                    this.gobId = new Position((short) 34, 37);
                    this.charge = FixedMath.fromInt(280);
                }
                ((Actor) this).renderMode = 11;
                GameController.instance.getAnimation(this.hurtFrame).start();
                // A dash lasts at most 1000 units of elapsed time; updateActions can end it
                // sooner.
                this.countdown = 1000;
                break;
            case 666:
                return;
            default:
                break;
        }
    }

    public final void onLeaveMode() {
    }

    /**
     * Mode 102 levels the projectile at the current velocity and shows the uncarried hover or walk
     * animation. Mode 103 turns a dash back into free flight. Other modes change nothing.
     */
    public final void onEnterMode() {
        switch (this.mode) {
            case 102:
                this.charge = 0;
                this.speedX = getVelocity();
                this.speedY = 0;
                switch (this.motionState) {
                    case 0:
                        setAnimation(this.frameHover);
                        return;
                    case 1:
                        setAnimation(this.frameWalk);
                        return;
                    default:
                        return;
                }
            case 103:
                if (this.motionState == 2) {
                    setMotionState((short) 0);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public final void onHit(Actor other) {
        // Clears a stale carry first, so the code below never looks up an actor that has left the
        // scene.
        if (this.carrying && scene.getActor(this.carriedId) == null) {
            this.carrying = false;
        }
        if (other.classId == 315) {
            FlyGameActor source = (FlyGameActor) other;
            if (source.isBossShot()) {
                if (this.carrying) {
                    Actor carried = scene.getActor(this.carriedId);
                    // The carried actor is set to mode 103 before throwCarried runs. throwCarried
                    // clears carrying, so the carry checks further down are skipped for this hit.
                    carried.setMode((short) 103);
                    throwCarried(this.carriedId);
                }
                this.knockback = FixedMath.ONE;
                // Knockback is the shot speed minus three quarters of own velocity, doubled, and a
                // forward result is flipped backward. Example: source.speedX 10 and getVelocity 8
                // give 10 - 24/4 = 4. Doubled that is 8, which then becomes -8 minus
                // scaledWidth(150). A negative result is only doubled.
                this.knockX = source.speedX - 3 * getVelocity() / 4;
                this.knockY = source.speedY;
                this.knockX *= 2;
                this.knockY *= 2;
                if (this.knockX > 0) {
                    this.knockX *= -1;
                    this.knockX -= ScreenScale.scaledWidth(150);
                }
            }
            switch (source.typeId) {
                case 30:
                case 32:
                case 33:
                    // Saves the current slot so updateActions can return to it once the attack
                    // animation finishes.
                    this.lastFrame = this.animSlot;
                    switch (this.motionState) {
                        case 0:
                            setAnimation(this.attackFrame);
                            break;
                        case 1:
                            setAnimation(this.attackAltFrame);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            if (this.carrying) {
                // Type 34 targets and type 114 obstacles never knock the carried actor loose.
                if ((source.isTarget() && source.typeId != 34) || (source.isObstacle() && source.typeId != 114)) {
                    FlyGameActor carriedActor = (FlyGameActor) scene.getActor(this.carriedId);
                    Actor carried = carriedActor;
                    // A carried type 10 is always dropped, and against types 36, 37 and 40 the hit
                    // also sends the source to mode 353 and scores it. Other carried types survive
                    // those three types unless the source is an obstacle.
                    if (carriedActor.typeId == 10) {
                        if (source.typeId == 36 || source.typeId == 37 || source.typeId == 40) {
                            source.setMode((short) 353);
                            source.scoreHit(true);
                        }
                        carried.setMode((short) 103);
                        this.carrying = false;
                    } else if (source.typeId == 36 || source.typeId == 37 || source.typeId == 40) {
                        if (source.isObstacle()) {
                            carried.setMode((short) 103);
                            this.carrying = false;
                        }
                    } else {
                        carried.setMode((short) 103);
                        this.carrying = false;
                    }
                    // Still holding the carried actor: no frame reset and no reward
                    if (this.carrying) {
                        return;
                    }
                    // The carry is over: restore the default role mapping and show the plain
                    // animation for the current motion state.
                    this.idleFrame = this.frameHover;
                    this.fireRightFrame = this.frameLeap;
                    this.fireDownFrame = this.frameSprint;
                    this.runFrame = this.frameWalk;
                    this.runBackFrame = this.frameRun;
                    this.hurtFrame = this.frameStrike;
                    this.dieFrame = this.frameGuard;
                    this.jumpFrame = this.frameDrop;
                    this.jumpBackFrame = this.frameLight;
                    this.climbFrame = this.frameSpecial;
                    this.glideFrame = this.frameThrow;
                    this.fireLeftFrame = this.frameAim;
                    this.fireUpFrame = this.frameShoot;
                    if (this.motionState == 1) {
                        setAnimation(this.frameWalk);
                    } else if (this.motionState == 0) {
                        setAnimation(this.frameHover);
                    }
                }
            }
            // Reached unless the carried actor survived a target or obstacle hit above. Each
            // listed type maps to a fixed popup id.
            switch (source.typeId) {
                case 10:
                case 11:
                    LevelScene.instance.showOneTimePopup(0);
                    return;
                case 36:
                case 37:
                case 40:
                    LevelScene.instance.showOneTimePopup(16);
                    return;
                case 71:
                    LevelScene.instance.showOneTimePopup(7);
                    return;
                case 72:
                    LevelScene.instance.showOneTimePopup(11);
                    return;
                case 73:
                    LevelScene.instance.showOneTimePopup(8);
                    return;
                case 74:
                    LevelScene.instance.showOneTimePopup(6);
                    return;
                case 104:
                    LevelScene.instance.showOneTimePopup(4);
                    return;
                case 114:
                    LevelScene.instance.showOneTimePopup(17);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Turns knockback into velocity offsets and fades them. While knockback is positive, it drops
     * by dt times friction and the offsets become knockback times knockX and knockY; otherwise the
     * offsets start at zero. Each offset then moves a further dt times friction toward zero, and
     * an offset within one unit (FixedMath.ONE) of zero is cleared, so no small drift remains.
     */
    private void decayKnockback(int dt) {
        this.attacking = false;
        if (this.knockback > 0) {
            this.knockback -= FixedMath.multiply((long) dt, (long) this.friction);
            this.velocityAdjustX = FixedMath.multiply((long) this.knockback, (long) this.knockX);
            this.velocityAdjustY = FixedMath.multiply((long) this.knockback, (long) this.knockY);
        } else {
            this.velocityAdjustX = 0;
            this.velocityAdjustY = 0;
        }
        if (this.velocityAdjustX > FixedMath.ONE) {
            this.velocityAdjustX -= FixedMath.multiply((long) dt, (long) this.friction);
        } else if (this.velocityAdjustX < FixedMath.fromInt(-1)) {
            this.velocityAdjustX += FixedMath.multiply((long) dt, (long) this.friction);
        } else {
            this.velocityAdjustX = 0;
        }
        if (this.velocityAdjustY > FixedMath.ONE) {
            this.velocityAdjustY -= FixedMath.multiply((long) dt, (long) this.friction);
        } else if (this.velocityAdjustY < FixedMath.fromInt(-1)) {
            this.velocityAdjustY += FixedMath.multiply((long) dt, (long) this.friction);
        } else {
            this.velocityAdjustY = 0;
        }
    }

    /**
     * Per-tick entry: input first, then actions, and movement only if no action took over the
     * tick. elapsed drives animations and timers, while step scales every position change.
     */
    public final void updateMotion(int elapsed, int step) {
        if (this.needsUpdate) {
            readInput();
        }
        if (!updateActions(elapsed)) {
            updateMovement(elapsed, step);
        }
        // The top limit is applied after movement; on a level that scrolls up, reaching it
        // switches to the forward-run state.
        if (this.posY < LevelScene.instance.limitTop) {
            this.posY = LevelScene.instance.limitTop;
            if (LevelScene.instance.scrollsUp) {
                setMotionState((short) 1);
            }
        }
        // A pending reward therefore blocks throws only during the updateActions call of the same
        // tick.
        LevelScene.instance.rewardPending = false;
    }

    /**
     * Samples keys into flags, with two key codes accepted per action, such as 1 or 18 for climb.
     * Mode 103 reads only back and forward, the other modes read the attack press, and mode 101
     * also reads by motion state. Any flag not read on a branch keeps its previous value.
     */
    private void readInput() {
        if (this.mode == 103) {
            this.backHeld = GameController.canvas.isDown((byte) 2) || GameController.canvas.isDown((byte) 20);
            this.forwardHeld = GameController.canvas.isDown((byte) 5) || GameController.canvas.isDown((byte) 22);
        } else {
            this.wantAttack = GameController.canvas.wasPressed((byte) 8) || GameController.canvas.wasPressed((byte) 21);
        }
        if (this.mode == 101) {
            // Clamps to limitBottom before the checks below, so the bottom test can compare posY
            // for equality.
            if (this.posY >= LevelScene.instance.limitBottom) {
                this.posY = LevelScene.instance.limitBottom;
            }
            switch (this.motionState) {
                case 0:
                    // mirrored swaps the two vertical key pairs and the two horizontal key pairs.
                    if (!this.mirrored) {
                        this.climbHeld = GameController.canvas.isDown((byte) 1) || GameController.canvas.isDown((byte) 18);
                        this.diveHeld = GameController.canvas.isDown((byte) 6) || GameController.canvas.isDown((byte) 24);
                        this.backHeld = GameController.canvas.isDown((byte) 2) || GameController.canvas.isDown((byte) 20);
                        this.forwardHeld = GameController.canvas.isDown((byte) 5) || GameController.canvas.isDown((byte) 22);
                        this.climbTapped = GameController.canvas.wasPressed((byte) 1) || GameController.canvas.wasPressed((byte) 18);
                        this.diveTapped = GameController.canvas.wasPressed((byte) 6) || GameController.canvas.wasPressed((byte) 24);
                        this.backTapped = GameController.canvas.wasPressed((byte) 2) || GameController.canvas.wasPressed((byte) 20);
                        this.forwardTapped = GameController.canvas.wasPressed((byte) 5) || GameController.canvas.wasPressed((byte) 22);
                    } else {
                        this.climbHeld = GameController.canvas.isDown((byte) 6) || GameController.canvas.isDown((byte) 24);
                        this.diveHeld = GameController.canvas.isDown((byte) 1) || GameController.canvas.isDown((byte) 18);
                        this.backHeld = GameController.canvas.isDown((byte) 5) || GameController.canvas.isDown((byte) 22);
                        this.forwardHeld = GameController.canvas.isDown((byte) 2) || GameController.canvas.isDown((byte) 20);
                        this.climbTapped = GameController.canvas.wasPressed((byte) 6) || GameController.canvas.wasPressed((byte) 24);
                        this.diveTapped = GameController.canvas.wasPressed((byte) 1) || GameController.canvas.wasPressed((byte) 18);
                        this.backTapped = GameController.canvas.wasPressed((byte) 5) || GameController.canvas.wasPressed((byte) 22);
                        this.forwardTapped = GameController.canvas.wasPressed((byte) 2) || GameController.canvas.wasPressed((byte) 20);
                    }
                    // With no direction held, fall back to idle unless the attack animation
                    // (landFrame) is still playing.
                    if (!this.diveHeld && !this.backHeld && !this.forwardHeld && !this.climbHeld && this.animSlot != this.landFrame) {
                        setAnimation(this.idleFrame);
                        break;
                    }
                    // At limitBottom with no horizontal key held, idle is shown even while a
                    // vertical key is held.
                    if (this.posY == LevelScene.instance.limitBottom && !this.backHeld && !this.forwardHeld && this.animSlot != this.landFrame) {
                        setAnimation(this.idleFrame);
                        break;
                    }
                    // A first tap plays the fire-up animation and opens a 500-unit window, which
                    // updateMovement counts down by elapsed. A second climb tap inside it dashes
                    // with direction 800. Example: tap, then tap again 300 units later with
                    // countdown at 200, and motion state 2 begins.
                    if (this.climbTapped) {
                        // A second press while the first is still counting down starts the dash
                        if (this.countdown > 0 && this.dashDirection == 800) {
                            setMotionState((short) 2);
                            break;
                        }
                        setAnimation(this.fireUpFrame);
                        this.countdown = 500;
                        this.dashDirection = 800;
                        GameController.instance.getAnimation(this.animSlot).start();
                        break;
                    }
                    // Same double-tap rule for dive with direction 801. An open climb window does
                    // not count, so alternating keys only restarts the window.
                    if (this.diveTapped) {
                        if (this.countdown > 0 && this.dashDirection == 801) {
                            setMotionState((short) 2);
                            break;
                        }
                        setAnimation(this.fireLeftFrame);
                        this.countdown = 500;
                        this.dashDirection = 801;
                        AnimPlayer animation = GameController.instance.getAnimation(this.animSlot);
                        if (animation != null) {
                            animation.start();
                        }
                        break;
                    }
                    // Horizontal taps only play a short animation and set no countdown.
                    if (this.backTapped) {
                        setAnimation(this.fireRightFrame);
                        GameController.instance.getAnimation(this.animSlot).start();
                        break;
                    }
                    if (this.forwardTapped) {
                        setAnimation(this.fireDownFrame);
                        GameController.instance.getAnimation(this.animSlot).start();
                    }
                    break;
                case 1:
                    if (!this.mirrored) {
                        this.backHeld = GameController.canvas.isDown((byte) 2) || GameController.canvas.isDown((byte) 20);
                        this.forwardHeld = GameController.canvas.isDown((byte) 5) || GameController.canvas.isDown((byte) 22);
                    } else {
                        this.backHeld = GameController.canvas.isDown((byte) 5) || GameController.canvas.isDown((byte) 22);
                        this.forwardHeld = GameController.canvas.isDown((byte) 2) || GameController.canvas.isDown((byte) 20);
                    }
                    // In the run state a climb press requests a jump.
                    this.wantJump = GameController.canvas.wasPressed((byte) 1) || GameController.canvas.wasPressed((byte) 18);
                    break;
                case 2:
                    // While dashing, only the vertical holds are read, unmirrored; updateActions
                    // uses them to end the dash on release.
                    this.climbHeld = GameController.canvas.isDown((byte) 1) || GameController.canvas.isDown((byte) 18);
                    this.diveHeld = GameController.canvas.isDown((byte) 6) || GameController.canvas.isDown((byte) 24);
                    break;
                default:
                    break;
            }
        }
        // Opposite keys cancel: climb wins over dive and back wins over forward, so at most one
        // key of each pair stays set.
        if (this.climbHeld && this.diveHeld) {
            this.diveHeld = !this.climbHeld;
        }
        if (this.backHeld && this.forwardHeld) {
            this.forwardHeld = !this.backHeld;
        }
        updateMoveAnimation();
    }

    /**
     * Once the current animation finishes in free flight, shows the hold animation for the held
     * direction. Later checks override earlier ones, so a held horizontal key decides the
     * animation when a vertical key is also held.
     */
    private void updateMoveAnimation() {
        if (this.mode == 101 && this.motionState == 0) {
            if (this.climbHeld && this.finished) {
                setAnimation(this.jumpFrame);
            }
            if (this.diveHeld && this.finished) {
                setAnimation(this.jumpBackFrame);
            }
            if (this.backHeld && this.finished) {
                setAnimation(this.climbFrame);
            }
            if (this.forwardHeld && this.finished) {
                setAnimation(this.glideFrame);
            }
        }
    }

    /**
     * Knockback decays first so the step methods use fresh offsets; then mode and motionState
     * choose the step, and updateCamera always runs last.
     */
    private void updateMovement(int elapsed, int step) {
        decayKnockback(step);
        int dx = 0;
        if (this.mode == 101) {
            switch (this.motionState) {
                case 0:
                    dx = stepFlying(step);
                    // The double-tap window counts down only in free flight, and a non-positive
                    // value is snapped to zero on the following tick.
                    if (this.countdown > 0) {
                        this.countdown -= elapsed;
                        break;
                    }
                    this.countdown = 0;
                    break;
                case 1:
                    dx = stepLinear(step);
                    break;
                case 2:
                    // Horizontal holds are cleared so updateCamera applies no back or forward
                    // shift during a dash.
                    this.backHeld = false;
                    this.forwardHeld = false;
                    // A dash moves twice per tick: stepDash along its angle, then stepLinear with
                    // the forward velocity and the speedY that stepDash has just set.
                    stepDash(step);
                    dx = stepLinear(step);
                    break;
                default:
                    break;
            }
        } else if (this.mode == 103 && this.motionState == 0) {
            setAnimation(this.idleFrame);
            dx = stepHanging(step);
        } else if (this.mode == 102 || (this.mode == 103 && this.motionState == 1)) {
            dx = stepForward(step);
            if (this.mode == 102) {
                // A marker sprite is added each time the distance band grows
                int band = FixedMath.toInt(this.posX - ((Actor) LevelScene.instance.player.platform).posX) / 64;
                this.arcBand = band;
                if (this.lastArcBand != this.arcBand && band > 0) {
                    this.lastArcBand = this.arcBand;
                    this.debrisAnim = GameController.instance.addAnimation((short) 74, 10240, 1);
                    this.debrisMarker = new Actor(this.debrisAnim);
                    this.debrisMarker.posX = ((Actor) LevelScene.instance.player.platform).posX + band * 4 * ScreenScale.TILE - ((Actor) LevelScene.instance.player.platform).posX;
                    // y is stored relative to the platform and lowered by scaledHeight(10) in the
                    // run state.
                    this.debrisMarker.posY = this.posY - ((Actor) LevelScene.instance.player.platform).posY;
                    if (this.motionState == 1) {
                        this.debrisMarker.posY += ScreenScale.scaledHeight(10);
                    }
                    LevelScene.instance.player.platform.addBuildingActor(this.debrisMarker);
                }
            }
        }
        updateCamera(dx, step);
    }

    /**
     * Advances the animation and handles everything other than plain movement. Returns true only
     * when a motion-state change replaces this tick's movement.
     */
    private boolean updateActions(int elapsed) {
        advanceAnimation(elapsed);
        // A finished attack animation is restarted for its next use, and the saved lastFrame is
        // shown again.
        if ((this.animSlot == this.attackAltFrame || this.animSlot == this.attackFrame) && this.finished) {
            AnimPlayer animation = GameController.instance.getAnimation(this.animSlot);
            animation.start();
            if (this.lastFrame > 0) {
                setAnimation(this.lastFrame);
            }
        }
        // The carried actor is pinned to this sprite every tick at a point that depends on the
        // pose: the sprite centre in the run state, half width minus scaledWidth(3) and a quarter
        // height above posY for the listed carry poses, and otherwise offsets taken from sprite
        // (34, 33).
        if (this.carrying) {
            FlyGameActor carriedActor = (FlyGameActor) scene.getActor(this.carriedId);
            if (carriedActor == null) {
                this.carrying = false;
            } else if (this.motionState == 1) {
                Sprite spr = GameController.instance.getSprite(this.gobId);
                carriedActor.setPosition(this.posX + FixedMath.fromInt(spr.width >> 1), this.posY + FixedMath.fromInt(spr.height >> 1));
            } else if (this.animSlot == this.fireUpFrame || this.animSlot == this.fireLeftFrame || this.animSlot == this.fireDownFrame || this.animSlot == this.idleFrame || this.animSlot == this.runFrame || this.animSlot == this.hurtFrame || this.animSlot == this.runBackFrame) {
                Sprite spr = GameController.instance.getSprite(this.gobId);
                carriedActor.setPosition(this.posX + FixedMath.fromInt(spr.width >> 1) - ScreenScale.scaledWidth(3), this.posY - FixedMath.fromInt(spr.height >> 2));
            } else {
                Sprite spr = GameController.instance.getSprite(new Position((short) 34, 33));
                carriedActor.setPosition(this.posX + FixedMath.fromInt(spr.width >> 1), this.posY + FixedMath.fromInt(spr.height >> 2));
            }
        } else {
            // Not carrying: the role fields are reset to the default set every tick, undoing any
            // carry mapping left behind.
            this.idleFrame = this.frameHover;
            this.fireRightFrame = this.frameLeap;
            this.fireDownFrame = this.frameSprint;
            this.runFrame = this.frameWalk;
            this.runBackFrame = this.frameRun;
            this.hurtFrame = this.frameStrike;
            this.dieFrame = this.frameGuard;
            this.jumpFrame = this.frameDrop;
            this.jumpBackFrame = this.frameLight;
            this.climbFrame = this.frameSpecial;
            this.glideFrame = this.frameThrow;
            this.fireLeftFrame = this.frameAim;
            this.fireUpFrame = this.frameShoot;
            switch (this.motionState) {
                case 0:
                    if (!this.diveHeld && !this.backHeld && !this.forwardHeld && !this.climbHeld && this.finished) {
                        setAnimation(this.idleFrame);
                    }
                    break;
                case 1:
                    if (this.finished) {
                        setAnimation(this.runFrame);
                    }
                    break;
                default:
                    break;
            }
        }
        // A jump in the run state becomes an 800 dash and skips movement for this tick.
        if (this.mode == 101 && this.motionState == 1 && this.wantJump) {
            this.dashDirection = 800;
            setMotionState((short) 2);
            return true;
        }
        // Throws are refused while a reward is pending. The released actor enters mode 102 after
        // throwCarried has set its speed.
        if (this.wantAttack && this.carrying && !LevelScene.instance.rewardPending) {
            Actor released = scene.getActor(this.carriedId);
            throwCarried(this.carriedId);
            released.setMode((short) 102);
        } else if (this.wantAttack && !this.carrying) {
            this.lastFrame = this.animSlot;
            switch (this.motionState) {
                case 1:
                    setAnimation(this.attackAltFrame);
                    break;
                default:
                    setAnimation(this.attackFrame);
                    break;
            }
        }
        if (this.motionState == 1) {
            // runBackFrame is the intro that setMotionState(1) starts; once it finishes, the run
            // animation takes over.
            if (this.animSlot == this.runBackFrame && this.finished) {
                setAnimation(this.runFrame);
            }
        } else if (this.motionState == 2) {
            // countdown starts at 1000, so releasing the key ends the dash only after 250 units.
            // Example: a release at countdown 900 keeps the dash going until the countdown falls
            // below 750. Reaching limitBottom for 800, limitTop for 801, or a countdown of zero
            // ends the dash at once.
            this.countdown -= elapsed;
            if (this.dashDirection == 800 && ((!this.climbHeld && this.countdown < 750) || this.posY >= LevelScene.instance.limitBottom || this.countdown <= 0)) {
                setAnimation(this.fireUpFrame);
                setMotionState((short) 0);
                this.countdown = 0;
                return true;
            }
            if (this.dashDirection == 801 && ((!this.diveHeld && this.countdown < 750) || this.posY <= LevelScene.instance.limitTop || this.countdown <= 0)) {
                setAnimation(this.fireUpFrame);
                setMotionState((short) 0);
                this.countdown = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Moves along the dash angle at twice baseSpeed and stores speedX and speedY; stepLinear then
     * reuses that speedY. x changes only while the screen position lies inside a band set in from
     * both edges, while y always changes. Returns dx even when x was left unchanged.
     */
    private int stepDash(int step) {
        int angle = FixedMath.toInt(this.charge);
        if (this.posY >= LevelScene.instance.limitBottom) {
            // On the bottom limit the angle index is quartered, so 80 becomes 20 and 280 becomes
            // 70.
            angle >>= 2;
        }
        this.speedX = FixedMath.multiply((long) (2 * this.baseSpeed), (long) FixedMath.cosTable[angle]);
        this.speedY = FixedMath.multiply((long) (2 * this.baseSpeed), (long) FixedMath.sinTable[angle]);
        int dx = FixedMath.multiply((long) step, (long) this.speedX);
        int dy = FixedMath.multiply((long) step, (long) this.speedY);
        int screenRel = FixedMath.toInt(this.posX - this.camera.posX);
        if (screenRel - FixedMath.toInt(ScreenScale.scaledWidth(17)) >= 16 && screenRel < ScreenScale.screenWidth - FixedMath.toInt(ScreenScale.scaledWidth(35))) {
            this.posX += dx;
        }
        this.posY += dy;
        return dx;
    }

    /**
     * Forward velocity plus the knockback x offset, and whatever speedY holds, applied without
     * screen limits.
     */
    private int stepLinear(int step) {
        int dx = FixedMath.multiply((long) step, (long) (getVelocity() + this.velocityAdjustX));
        int dy = FixedMath.multiply((long) step, (long) this.speedY);
        this.posX += dx;
        this.posY += dy;
        return dx;
    }

    /**
     * Horizontal only. x changes only while the screen x plus scaledWidth(17) is at most
     * screenWidth - 16. Returns dx either way, so the camera keeps scrolling.
     */
    private int stepForward(int step) {
        int dx = FixedMath.multiply((long) step, (long) getVelocity());
        if (FixedMath.toInt(this.posX - this.camera.posX) + FixedMath.toInt(ScreenScale.scaledWidth(17)) <= ScreenScale.screenWidth - 16) {
            this.posX += dx;
        }
        return dx;
    }

    /**
     * Springs back to baseY: while the whole-unit offset is nonzero, speedY is minus twice the
     * offset, so an offset of +5 gives -10. Within one unit, the previous speedY is kept.
     */
    private int stepHanging(int step) {
        this.speedX = getVelocity();
        int offsetY = this.posY - this.baseY;
        if (FixedMath.toInt(offsetY) != 0) {
            this.speedY = -2 * offsetY;
        }
        int dx = FixedMath.multiply((long) step, (long) this.speedX);
        int dy = FixedMath.multiply((long) step, (long) this.speedY);
        this.posX += dx;
        this.posY += dy;
        return dx;
    }

    /**
     * Draws at the given screen point. During a dash the slot is forced to hurtFrame for 800 or
     * dieFrame for 801 and drawn with this.flip; otherwise an unset slot (0 or less) falls back to
     * idleFrame and is drawn unflipped.
     */
    public final void paintLayer(Graphics g, TextRenderer renderer, int sx, int sy) {
        if (this.motionState == 2) {
            if (this.dashDirection == 800) {
                setAnimation(this.hurtFrame);
            }
            if (this.dashDirection == 801) {
                setAnimation(this.dieFrame);
            }
            GameController.instance.getAnimation(this.animSlot).draw(g, sx, sy, this.flip);
            return;
        }
        if (this.animSlot <= 0) {
            this.animSlot = this.idleFrame;
        }
        GameController.instance.getAnimation(this.animSlot).draw(g, sx, sy, 0);
    }

    /**
     * Takes hold of the scene actor at index and switches the role fields to its carry artwork;
     * types other than 10 and 11 keep the current mapping. A call while already carrying changes
     * only the animation, resetting it to idle or run for the motion state.
     */
    public final void pickUp(int index) {
        if (!this.carrying) {
            new StringBuffer("{ PROJECTILE } Projectile pickuped!").append(this.animSlot).toString();
            this.carrying = true;
            this.carriedId = index;
            switch (((FlyGameActor) scene.getActor(this.carriedId)).typeId) {
                case 10:
                    this.idleFrame = this.frameRoll;
                    this.fireRightFrame = this.frameSwim;
                    this.fireDownFrame = this.frameFlip;
                    this.runFrame = this.frameSpin;
                    this.runBackFrame = this.frameDash;
                    this.hurtFrame = this.frameKick;
                    this.dieFrame = this.frameBlock;
                    this.jumpFrame = this.frameClimbUp;
                    this.jumpBackFrame = this.frameHeavy;
                    this.climbFrame = this.frameSmash;
                    this.glideFrame = this.frameCharge;
                    this.fireLeftFrame = this.frameGrab;
                    this.fireUpFrame = this.frameHold;
                    break;
                case 11:
                    this.idleFrame = this.frameSlide;
                    this.fireRightFrame = this.frameBrake;
                    this.fireDownFrame = this.frameTurn;
                    this.runFrame = this.frameCrouch;
                    this.runBackFrame = this.frameStand;
                    this.hurtFrame = this.frameJump;
                    this.dieFrame = this.frameFall;
                    this.jumpFrame = this.frameHit;
                    this.jumpBackFrame = this.frameStun;
                    this.glideFrame = this.frameBurn;
                    this.climbFrame = this.frameRecover;
                    this.fireLeftFrame = this.frameCast;
                    this.fireUpFrame = this.frameSummon;
                    break;
                default:
                    break;
            }
        }
        switch (this.motionState) {
            case 0:
                setAnimation(this.idleFrame);
                return;
            case 1:
                setAnimation(this.runFrame);
                return;
            default:
                return;
        }
    }

    // Releases the carried actor and launches it, aimed at the target when there is one
    private void throwCarried(int index) {
        // Cleared first, so the rest of this call and the next updateActions treat the projectile
        // as empty-handed.
        this.carrying = false;
        switch (this.motionState) {
            case 0:
                setAnimation(this.attackFrame);
                break;
            case 1:
                setAnimation(this.attackAltFrame);
                break;
            default:
                break;
        }
        Actor released = scene.getActor(index);
        // With a target, the launch direction is a unit vector from the player's position, not
        // this actor's, toward the target's vertical middle, times SPEED. Example: dx 3 and dy 4
        // give len 5, so the speeds are 0.6 and 0.8 of SPEED.
        Actor target = this.targetId != 0 ? scene.getActor(this.targetId) : null;
        if (this.targetId != 0 && target != null) {
            int targetX = target.posX;
            int targetY = target.posY + FixedMath.fromInt(target.height / 2);
            int dx = targetX - ((Actor) LevelScene.instance.player).posX;
            int dy = targetY - ((Actor) LevelScene.instance.player).posY;
            int len = FixedMath.sqrt(Math.abs(Math.abs(FixedMath.multiply((long) dx, (long) dx)) + Math.abs(FixedMath.multiply((long) dy, (long) dy))));
            released.speedX = FixedMath.multiply((long) SPEED, (long) FixedMath.divideLong(dx, len));
            released.speedY = FixedMath.multiply((long) SPEED, (long) FixedMath.divideLong(dy, len));
        } else if (this.mode != 103 && LevelScene.getLevelId() != 303) {
            if (LevelScene.getLevelId() == 203) {
                released.speedX = FixedMath.multiply((long) this.baseSpeed, (long) FixedMath.FIVE_QUARTERS);
                released.speedY = FixedMath.fromInt(-100);
            } else {
                released.speedX = this.baseSpeed;
                released.speedY = FixedMath.fromInt(-100);
            }
        } else {
            released.speedX = FixedMath.multiply((long) this.baseSpeed, (long) FixedMath.fromInt(3));
            released.speedY = 0;
        }
        this.carriedId = 0;
    }

    /**
     * baseSpeed times gravity times facing, with facingSign choosing the direction. Every step
     * method and the camera scroll use it, so changing any of these factors moves the whole view.
     */
    public final int getVelocity() {
        int scaled = FixedMath.multiply((long) this.baseSpeed, (long) this.gravity);
        int faced = FixedMath.multiply((long) this.facing, (long) scaled);
        return this.facingSign * faced;
    }

    /**
     * Same as getVelocity but without facing; updateCamera uses it for the key-driven back and
     * forward shift.
     */
    private int getBaseVelocity() {
        int scaled = FixedMath.multiply((long) this.baseSpeed, (long) this.gravity);
        return this.facingSign * scaled;
    }

    /**
     * Free-flight step: climb gives +climbSpeed only while below limitBottom, and dive gives
     * -climbSpeed only while posY is at least limitTop. The knockback offsets are added on both
     * axes.
     */
    private int stepFlying(int step) {
        int bottom = LevelScene.instance.limitBottom;
        int top = LevelScene.instance.limitTop;
        int climb;
        if (this.climbHeld && this.posY < bottom) {
            climb = this.climbSpeed;
        } else if (this.diveHeld && this.posY >= top) {
            climb = -this.climbSpeed;
        } else {
            climb = 0;
        }
        this.speedY = climb;
        this.speedX = getVelocity();
        int dx = FixedMath.multiply((long) step, (long) (this.speedX + this.velocityAdjustX));
        int dy = FixedMath.multiply((long) step, (long) (this.speedY + this.velocityAdjustY));
        this.posX += dx;
        this.posY += dy;
        return dx;
    }

    /**
     * Scrolls the camera and cameraTarget by this tick's forward motion, centres the camera
     * vertically on the projectile, then applies the key-driven shift. Because the scroll matches
     * the forward step, a projectile with no keys held keeps its screen x in free flight.
     */
    private void updateCamera(int dx, int step) {
        int scroll = FixedMath.multiply((long) step, (long) (getVelocity() + this.velocityAdjustX));
        this.camera.posX += scroll;
        this.camera.posY = this.posY - (ScreenScale.fixedHeight >> 1);
        LevelScene.instance.cameraTarget.posX += scroll;
        // The first branch runs unless back is held with room on the left outside mode 102. Inside
        // it, a forward shift needs forward held, room on the right, and a next position at least
        // scaledWidth(17) short of the camera's right edge.
        if (FixedMath.toInt(this.posX - this.camera.posX) - FixedMath.toInt(ScreenScale.scaledWidth(19)) < 16 || !this.backHeld || this.mode == 102) {
            if ((FixedMath.toInt(this.posX - this.camera.posX) + FixedMath.toInt(ScreenScale.scaledWidth(19))) + 0 <= ScreenScale.screenWidth - 16 && this.forwardHeld && this.mode != 102 && FixedMath.toInt(this.posX + FixedMath.multiply((long) getVelocity(), (long) step)) <= (FixedMath.toInt(this.camera.posX) + ScreenScale.screenWidth) - FixedMath.toInt(ScreenScale.scaledWidth(17))) {
                // Adds one base velocity step, plus fromInt(100) times step when gravity is 0 and
                // a hypot of 100 and speedY when gravity is not FixedMath.ONE; both extras apply
                // when gravity is 0. posX is then capped scaledWidth(30) before the camera's right
                // edge.
                this.posX += FixedMath.multiply((long) getBaseVelocity(), (long) step);
                if (this.gravity == 0) {
                    this.posX += FixedMath.multiply((long) FixedMath.fromInt(100), (long) step);
                }
                if (this.gravity != FixedMath.ONE) {
                    this.posX += FixedMath.multiply((long) FixedMath.hypot((long) FixedMath.fromInt(100), (long) this.speedY), (long) step);
                }
                if (FixedMath.toInt(this.posX) > FixedMath.toInt(this.camera.posX + ScreenScale.fixedWidth - ScreenScale.scaledWidth(30))) {
                    this.posX = this.camera.posX + ScreenScale.fixedWidth - ScreenScale.scaledWidth(30);
                }
            }
        } else {
            // The back shift is one and a half base steps; since the forward step and the scroll
            // cancel, the sprite moves back on screen by that amount. With gravity 0, both
            // three-quarter hypot terms are subtracted. It stops scaledWidth(19) from the camera's
            // left edge.
            this.posX -= ((3 * FixedMath.multiply((long) getBaseVelocity(), (long) step)) / 2) + 0;
            if (this.gravity == 0) {
                this.posX -= ((3 * FixedMath.multiply((long) FixedMath.hypot((long) FixedMath.fromInt(100), (long) this.speedY), (long) step)) / 4) + 0;
            }
            if (this.gravity != FixedMath.ONE) {
                this.posX -= ((3 * FixedMath.multiply((long) FixedMath.hypot((long) FixedMath.fromInt(100), (long) this.speedY), (long) step)) / 4) + 0;
            }
            if (FixedMath.toInt(this.posX) < FixedMath.toInt(this.camera.posX) + FixedMath.toInt(ScreenScale.scaledWidth(19))) {
                this.posX = this.camera.posX + ScreenScale.scaledWidth(19);
            }
        }
        // Camera y is kept between 0 and limitRight minus fixedHeight.
        if (this.camera.posY < 0) {
            this.camera.posY = 0;
        } else if (this.camera.posY > LevelScene.instance.limitRight - ScreenScale.fixedHeight) {
            this.camera.posY = LevelScene.instance.limitRight - ScreenScale.fixedHeight;
        }
    }
}
