#!/usr/bin/env python3
"""Writes Hancock's placeholder data files into src/main/resources/res/<id> (id = file << 10 | entry).

Run: python3 tools/make_resources.py     (standard library only; output is deterministic)

What it makes and in which format (all numbers big-endian; TextRenderer, Chunk, ActorLibrary read them):
  GOB sets      short n, n x 10 shorts (x, y, w, h, offsetX, offsetY, insetLeft, insetTop, boxWidth,
                boxHeight), then an indexed-colour PNG (colour type 3, one PLTE entry). Art is a blank
                placeholder: one plain colour per set, every frame a region at (0,0) of one rectangle.
                Offsets: draw point + offset = image top-left (screen y down). World actors stand on their
                position (offsetY = -h); building pieces hang from their tile (offset 0, tile y = top).
  palettes      16400-16402: a whole PLTE chunk (length, "PLTE", RGB, CRC) for set 16391.
  images        31746, 62465: 240x320 PNG.
  animations    byte n, n x (byte loops, byte count, count x (short frame, short ms)).
  sounds        5120, 5121, 31748: type byte 0 (MIDI) + a silent Standard MIDI File.
  sine table    2049: 360 ints, sin(0..359 deg) in 16.16.
  actor sets    Chunk -205 of type-1 ShapeGroup entities (113) with property 11 = tag. ShapeGroup bytes:
                n, n x [x][yTop][slot][frame] pieces; m, m x [x][yTop][w][h][mode] boxes (tiles;
                mode 0 wall, 1 roof, 2 ledge).
  level data    Chunk -205 of type-10 placements: short set, tag, x, y (tiles), byte layer.
The string tables (51200-56320) are written by hand, not generated; this script never touches them.
"""
import math
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'res')
STRING_TABLES = {51200, 52224, 53248, 54272, 55296, 56320}


def write(rid, data):
    assert rid not in STRING_TABLES
    with open(os.path.join(OUT, str(rid)), 'wb') as f:
        f.write(data)


# ---------------------------------------------------------------- PNG, palettes
def png_chunk(tag, data):
    return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data) & 0xFFFFFFFF)


def plte(rgb):
    return png_chunk(b'PLTE', bytes([(rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255]))


def png(w, h, rgb):
    """A w x h indexed-colour PNG, every pixel palette entry 0; a colour above 0xFFFFFF is
    0xAARRGGBB and gets a tRNS chunk (translucent)."""
    raw = (b'\0' * (w + 1)) * h
    alpha = png_chunk(b'tRNS', bytes([rgb >> 24])) if rgb > 0xFFFFFF else b''
    return (b'\x89PNG\r\n\x1a\n' + png_chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + plte(rgb & 0xFFFFFF) + alpha + png_chunk(b'IDAT', zlib.compress(raw, 9)) + png_chunk(b'IEND', b''))


# ---------------------------------------------------------------- GOB sets
ANCHOR = {'tl': lambda w, h: (0, 0), 'c': lambda w, h: (-(w // 2), -(h // 2)),
          'foot': lambda w, h: (-(w // 2), -h), 'bl': lambda w, h: (0, -h), 'br': lambda w, h: (-w, -h),
          'tr': lambda w, h: (-w, 0), 'in4': lambda w, h: (4, 4)}


def fr(w, h, a='tl', box=None, n=1):
    """n frames of w x h, anchored by a, collision box (insetLeft, insetTop, width, height)."""
    return [(w, h) + ANCHOR[a](w, h) + (box or (0, 0, w, h))] * n


def gob(frames, rgb):
    w = max(f[0] for f in frames)
    h = max(f[1] for f in frames)
    head = struct.pack('>h', len(frames)) + b''.join(struct.pack('>10h', 0, 0, *f) for f in frames)
    return head + png(w, h, rgb)


# Fixed GOB sets: resource id -> (colour, frames). Slot numbers (GameController.initGobSetIds) in comments.
SETS = {
    2050: (0xB0283C78,                        # 30 UI (persistent), translucent: the paused game shows under it
           fr(240, 320)                       # 0 menu backdrop tile
           + fr(160, 40, 'c')                 # 1 loader backdrop, drawn at its centre
           + fr(8, 12, 'c', n=2)              # 2, 3 choice markers
           + fr(12, 8, 'c')                   # 4 down arrow, pause-key icon
           + fr(8, 8, n=2)                    # 5, 6 unused
           + fr(12, 8, 'c')                   # 7 up arrow
           + fr(180, 28) + fr(224, 28)        # 8 item, 9 selected item (wider: same colour)
           + fr(200, 20)                      # 10 loader bar, title frame
           + fr(240, 3)),                     # 11 soft-key bar top
    2051: (0xFFFFFF, fr(8, 8)),            # 31 default font (text is drawn in this colour)
    10253: (0xFF6060, fr(8, 8)),           # 52 negative popups
    10249: (0xA0FFA0, fr(8, 8)),           # 53 positive popups, also BonusScene float font
    10246: (0xFFFFFF, fr(8, 8)),           # 54 digits
    3072: (0x1A3A6A, fr(240, 320, 'c', n=2)),                   # 32 splash 0, 1 (drawn at screen centre)
    4096: (0x3050A0, fr(64, 14, n=2) + fr(240, 6)),             # 33 title bar: back, close, title; bonus banners
    30720: (0xD0A030, fr(32, 32, n=14)),                        # 35 award medals 0-13
    10250: (0x402018, fr(40, 40, 'bl', (6, 2, 28, 38), n=45)),  # 34 player, one frame per animation of 10242
    10248: (0xFFF0A0,                         # 38 markers (with animations 10241)
            fr(8, 8, 'foot')                  # 0 debris
            + fr(12, 12, 'c')                 # 1 coin
            + fr(64, 20, 'c') + fr(48, 16, 'c')  # 2, 3 clouds
            + fr(24, 24, 'foot')              # 4 burst
            + fr(1, 1)                        # 5 empty (end of the target death animation)
            + fr(16, 16, 'c')                 # 6 boss arrow
            + fr(16, 16, 'foot')              # 7 small burst
            + fr(8, 8, n=2)                   # 8, 9 unused
            + fr(24, 24)                      # 10 award banner icon
            + fr(10, 10, 'c')                 # 11 boss shot
            + fr(16, 16, 'c', n=2)            # 12, 13 edge arrows (cars, people)
            + fr(24, 24, 'tr')                # 14 arrow back, top right
            + fr(24, 24, 'br', n=2)           # 15, 16 arrow backs, right and bottom right
            + fr(24, 24, 'foot')              # 17 arrow back, bottom / top
            + fr(20, 20, 'c')                 # 18 aim at the nearest target
            + fr(16, 16, 'c', n=2)            # 19 other targets, 20 edge arrow (target 34)
            + fr(8, 8, 'foot')),              # 21 flame over throwables
    10251: (0x202020, fr(120, 24) + fr(4, 10, 'tr')),           # 42 HUD: 0 panel, 1 target pointer
    10252: (0x40E0E0, fr(20, 20, 'foot', n=4) + fr(16, 16, n=4)),  # 41 power-ups 0-3, effect icons 5-7
    10247: (0xE0E0E0, fr(24, 24, 'c', n=3)),                    # 74 puff
    15367: (0xE07020, fr(24, 36, 'foot', n=4)),                 # 39 targets 30/32/33 (body 0)
    20486: (0xE0A020, fr(24, 32, 'foot', n=3)),                 # 40 target 33
    15366: (0xC04080, fr(24, 32, 'foot', n=3)),                 # 51 target 32
    14341: (0x20C020, fr(28, 28, 'foot', n=5)),                 # 47 target 34 (body 3)
    19457: (0xE02020, fr(40, 20, 'foot', n=10)),                # 44 cars 36/37/40 (body 9)
    15364: (0x8B5A2B, fr(16, 16, 'foot', n=2) + fr(24, 24, 'foot') + fr(12, 12, 'foot')),  # 43 throwable 10
    15368: (0x6B6B6B, fr(16, 16, 'foot', n=2) + fr(24, 24, 'foot') + fr(12, 12, 'foot')),  # 58 throwable 11
    22529: (0x9020C0, fr(24, 24, 'foot', n=4)),                 # 50 obstacles 101 (0, 1), 102 (2, 3)
    16390: (0x505080, fr(96, 48, 'br', n=2)),                   # 55 obstacles 120/121, boss 757 (mirrored)
    17409: (0x5050A0, fr(24, 24, 'foot', n=2)),                 # 56 obstacle 122
    20484: (0x7020A0, fr(24, 32, 'foot', n=2)),                 # 59 obstacle 105
    23554: (0x406020, fr(24, 32, 'foot', n=2)),                 # 60 obstacle 108, scenery 213/216
    23552: (0x604020, fr(32, 20, 'foot', n=2)),                 # 61 obstacle 106, scenery 212/215
    23553: (0x206040, fr(24, 24, 'foot', n=2)),                 # 62 obstacle 107, scenery 214/217
    12295: (0x808000, fr(24, 24, 'foot', n=2)),                 # 63 charger 114
    20485: (0x800080, fr(24, 24, 'foot')),                      # 70 obstacle 111 (group 3113, unused)
    20483: (0x008080, fr(24, 24, 'foot')),                      # 71 obstacle 110 (group 3115, unused)
    20487: (0x808080, fr(24, 24, 'foot')),                      # 72 obstacle 112 (group 3114, unused)
    18435: (0x305070, fr(16, 48, 'foot') + fr(20, 20, 'foot') + fr(24, 24, 'foot')),  # 45 crane 210, 103
    18434: (0x703050, fr(20, 20, 'foot') + fr(24, 24, 'foot')),                      # 46 104, dropper 211
    25600: (0x2E8B57, fr(24, 40, 'foot') + fr(40, 24, 'foot') + fr(16, 56, 'foot') + fr(8, 8, 'foot')
            + fr(56, 24, 'foot') + fr(20, 20, 'foot') + fr(32, 32, 'foot')),        # 65 street scenery 0-6
    21504: (0x600000, fr(64, 48, 'bl', n=3)),                   # 48 boss 756 (stages 0-2)
    10254: (0x707070, fr(24, 24, 'c', n=2)),                    # 69 boss smoke
    12301: (0x404040, fr(24, 24, 'foot', n=2)),                 # 19 obstacle 130
    # bonus game
    16389: (0x402018, fr(32, 32, 'foot', n=4)),                 # 80 player
    16388: (0x303030, fr(4, 320, 'bl')),                        # 85 lane border
    16391: (0x808080, fr(32, 24, 'foot', n=3)),                 # 86-88 enemies (palettes 16400-16402)
    16393: (0xFFFF00, fr(12, 12, 'c', n=7)),                    # 89 throws, target 6
    16392: (0xFFA000, fr(24, 24, 'c', n=3)),                    # 90 hits
    31745: (0xE04020, fr(16, 120)),                             # power bar (BonusScene portrait)
}

# Scenery GOB sets (building pieces): slot -> (resource id, colour). Frames are made on demand by the
# building definitions below (one frame per distinct size); sets 8 and 15 keep frame 0 for the backdrop.
SCENERY = {
    2: (12296, 0xA06040), 16: (12297, 0x604030), 17: (12300, 0xF0E0B0), 18: (12302, 0x308050),
    15: (12298, 0xB08060),                                                       # chapter 2
    3: (14340, 0x7080A0), 4: (14337, 0x505A70), 5: (14338, 0xE0E8A0), 6: (14339, 0xC05030),  # chapter 1
    7: (11278, 0x8890A8), 8: (9216, 0x506078),                                   # chapters 1 and 3
    9: (11277, 0x584878), 10: (11271, 0x382850), 11: (11272, 0xF0D060), 12: (11273, 0xA04070),
    13: (11274, 0x685070), 14: (11275, 0x303040),                                # chapter 3
}
scenery_frames = {slot: [] for slot in SCENERY}
scenery_frames[8].append(fr(128, 112)[0])      # chapter 1/3 backdrop, tiled 5 times from y = 112 down
scenery_frames[15].append(fr(128, 96)[0])      # chapter 2 backdrop


def piece_frame(slot, w, h, a='tl'):
    f = fr(w, h, a)[0]
    frames = scenery_frames[slot]
    if f not in frames:
        frames.append(f)
    return frames.index(f)


# ---------------------------------------------------------------- animations
def anims(*specs):
    """specs: (loops, [frames], ms per frame)."""
    out = struct.pack('>b', len(specs))
    for loops, frames, ms in specs:
        out += struct.pack('>bb', loops, len(frames)) + b''.join(struct.pack('>hh', f, ms) for f in frames)
    return out


L, ONCE = 1, 0
# Player (10242 on set 34): animation i shows frame i. Transitions (tap starts, jump start, throws) play once.
PLAYER_ONCE = {1, 5, 6, 7, 8, 10, 14, 15, 16, 17, 19, 23, 24, 25, 26, 36, 44}
ANIMS = {
    10242: anims(*[(ONCE if i in PLAYER_ONCE else L, [i, i], 150) for i in range(45)]),
    10240: anims((ONCE, [0, 1, 2], 100), (ONCE, [2], 300)),                  # 74: puff, trail marker
    10241: anims((L, [1], 200), (ONCE, [4, 7, 5], 150), (L, [2], 500),       # 38: coin, target death,
                 (L, [3], 500), (L, [10], 500)),                             # clouds, popup icon
    10243: anims(*[(L, [i], 300) for i in range(4)]),                        # 41 power-ups
    10244: anims((L, [0, 1], 200)),                                          # 69 smoke
    11264: anims((L, [0], 500)),                                             # chapter 2 load only
    12288: anims((L, [0, 1], 200)),                                          # 63 charger
    14336: anims((L, [0, 1], 200), (L, [2], 200), (ONCE, [3, 4], 200), (L, [0], 200), (L, [4], 200)),  # 47
    15360: anims((L, [0], 200), (ONCE, [2, 3], 100), (L, [0], 200)),         # 43 throwable 10
    15361: anims((L, [0, 1], 200), (ONCE, [2], 300), (L, [0], 200)),         # 51 target 32
    15362: anims((L, [0, 1], 200), (L, [2], 200), (ONCE, [3], 300), (L, [2], 200)),  # 39 target 30
    15363: anims((L, [1], 200), (ONCE, [2, 3], 100)),                        # 58 throwable 11
    18432: anims((L, [0], 200)),                                             # 46
    18433: anims((L, [0], 200), (L, [1], 200), (L, [2], 200), (ONCE, [2, 1], 150), (L, [1], 200)),  # 45
    19456: anims((L, [0, 1], 200), (ONCE, [2, 3], 150), (L, [4, 5], 200), (L, [6], 200),  # 44 cars
                 (L, [7, 8], 200), (ONCE, [2, 3], 150), (L, [9], 200)),
    20480: anims((L, [0, 1], 200)),                                          # 59 obstacle 105
    20481: anims((L, [0, 1], 200)),                                          # 60
    20482: anims((L, [0, 1], 200), (ONCE, [2], 300), (L, [0], 200)),         # 40 target 33
    22528: anims((L, [0], 500)),                                             # group 3010 load only
    16384: anims((L, [0], 200), (ONCE, [1, 2], 150), (L, [0], 200), (ONCE, [3], 200)),  # 80 bonus player
    16385: anims(*[(ONCE, [i], 300) for i in range(3)]),                     # 86-88 enemy hit
    16386: anims(*[(ONCE, [i], 300) for i in range(3)]),                     # 90 shot hits
    16387: anims((L, [0], 200), (L, [2], 200), (L, [6], 200), (L, [4], 200)),  # 89 shots, cursor
    31744: anims((L, [0], 500)),                                             # 85 border
}


# ---------------------------------------------------------------- chunks
def shapegroup(tag, pieces, boxes):
    assert len(pieces) < 128 and len(boxes) < 128
    body = (bytes([len(pieces)]) + b''.join(struct.pack('4b', *p) for p in pieces)
            + bytes([len(boxes)]) + b''.join(struct.pack('5b', *b) for b in boxes))
    return struct.pack('>hhhhi', 1, 113, tag, 1, len(body)) + body + struct.pack('>hhhh', 2, 11, 4, tag)


def building(tag, w, h, body, cap=None, win=None, ledge=None, solid=True, extra=(), base=0, pillar=None):
    """A w x h tile block (from tile row base up to h) standing on its placement tile: body piece, roof
    cap, windows every other tile, an optional ledge post above the left roof corner, wall + roof boxes
    (roof last, so a crash pushes the player out at the right edge). With base > 0 the block is a deck
    on two pillars (drawn only) and nothing collides below it. Returns (tag, w, h, chunk)."""
    pieces = [(0, h, body, piece_frame(body, 16 * w, 16 * (h - base)))]
    if pillar:
        f = piece_frame(pillar, 16, 16 * base)
        pieces += [(0, base, pillar, f), (w - 1, base, pillar, f)]
    if cap:
        pieces.append((0, h, cap, piece_frame(cap, 16 * w, 8)))
    if win:
        f = piece_frame(win, 8, 8, 'in4')
        pieces += [(x, y, win, f) for y in range(h - 2, base + 1, -2) for x in range(1, w - 1, 2)]
    boxes = []
    if ledge:
        pieces.append((0, h + 1, ledge, piece_frame(ledge, 16, 16)))
        boxes.append((0, h + 1, 1, 1, 2))
    for x, y, slot, w2, h2 in extra:
        pieces.append((x, y, slot, piece_frame(slot, 16 * w2, 16 * h2)))
    if solid:
        boxes += [(0, h - 1, w, h - 1 - base, 0)] if h - 1 > base else []
        boxes.append((0, h, w, 1, 1))
    return tag, w, h, shapegroup(tag, pieces, boxes)


def deck(tag, w, h, cap, ledge=None):
    """Chapter 2: a block from 8 tiles up, on pillars. Its spawners send traffic along y 62-112 px, and
    an obstacle that overlaps a box there is charged to the player every frame."""
    return building(tag, w, h, 2, cap, 17, ledge, base=8, pillar=16)


def chunk_tree(children):
    return struct.pack('>h', -205) + b''.join(children)


# Actor sets: set id -> (resource id, [buildings]). Pieces may only use GOB sets loaded before the set
# (LevelScene.canLeave): 301 chapter 1 (3-8), 102 chapters 1 and 3 (7, 8), 101 chapter 3 (7-14),
# 201-203 chapter 2 (2, 15-19). 103, 302, 303 are never loaded; they get one set-7 building each.
# Tags 30-35 of 301 are decoration without boxes (menu fly-through); 102 tag 51 is the parallax
# skyline (LevelScene.createPlatforms), in the backdrop colour.
B = building
ACTOR_SETS = {
    301: (13313, [B(10, 6, 6, 3, 4, 5), B(11, 6, 9, 3, 4, 5), B(12, 8, 12, 3, 4, 5), B(13, 4, 16, 3, 4, 5),
                  B(14, 10, 7, 3, 4, 5, 6), B(15, 6, 10, 3, 4, 5, 6),
                  B(30, 5, 8, 3, 4, 5, solid=False), B(31, 6, 12, 7, 4, 5, solid=False),
                  B(32, 4, 16, 3, 4, 5, solid=False), B(33, 7, 10, 7, 4, 5, solid=False),
                  B(34, 5, 20, 3, 4, 5, solid=False), B(35, 40, 4, 7, 4, 5, solid=False)]),
    102: (11266, [(51, 6, 16, shapegroup(51, [(0, 16, 8, piece_frame(8, 48, 256)),
                                              (3, 12, 8, piece_frame(8, 48, 192))], [])),
                  B(20, 8, 8, 7, None, 8), B(21, 5, 11, 7, None, 8), B(22, 6, 14, 7, None, 8, 8)]),
    101: (11265, [B(10, 6, 7, 9, 10, 11), B(11, 7, 10, 9, 10, 11), B(12, 5, 14, 13, 10, 11),
                  B(13, 8, 9, 9, 10, 11, 12), B(14, 4, 18, 13, 10, 11, extra=[(1, 20, 14, 1, 2)]),
                  B(15, 10, 6, 9, 10, 11, 12)]),
    201: (12290, [deck(10, 6, 10, 16), deck(11, 8, 12, 16), deck(12, 5, 13, 18), deck(13, 10, 9, 16, 18)]),
    202: (12291, [deck(10, 7, 11, 18), deck(11, 6, 12, 16, 18), deck(12, 9, 10, 18), deck(13, 4, 14, 16)]),
    203: (12292, [deck(10, 8, 11, 16), deck(11, 5, 12, 18), deck(12, 12, 9, 16)]),
    103: (11267, [B(10, 6, 8, 7)]),
    302: (13314, [B(10, 6, 8, 7)]),
    303: (13315, [B(10, 6, 8, 7)]),
}
SIZE = {(sid, tag): (w, h) for sid, (rid, bl) in ACTOR_SETS.items() for tag, w, h, data in bl}

# ---------------------------------------------------------------- levels
# Code-built groups (LevelScene.spawnGroup): (group, tag).
FIN = (10, 52)
PTS, SHIELD, DOUBLE, SLOW = (11, 80), (11, 81), (11, 82), (11, 83)
T30, T32, T33, T34 = (4002, 10), (4002, 11), (4003, 10), (4004, 10)    # touch or throw: +10, +8, +10, +8
T37, T36, T40 = (4001, 12), (4001, 13), (4005, 10)                      # throwable 10 only: +12
TH10, TH11 = (2002, 10), (2001, 10)                                     # throwables
O101, O102, O120, O121, O122 = (3010, 10), (3010, 11), (3001, 10), (3002, 10), (3003, 10)
O105, O114, O130 = (3110, 10), (3111, 10), (3112, 10)                   # 114 hands out a throwable
O108, O106, O107 = (5001, 10), (5002, 10), (5003, 10)
SCN = {n: (1001, t) for n, t in enumerate((20, 30, 40, 50, 51, 52))}   # 1001 street scenery
CRANE, DROPPER = (1011, 10), (1012, 10)
S5001, S5002, S5003 = (5001, 11), (5002, 11), (5003, 12)

# Layers: 4 buildings, 5 targets and throwables, 6 obstacles / power-ups / street scenery, 10 finish.
LAYER = dict.fromkeys((T30, T32, T33, T34, T37, T36, T40, TH10, TH11), 5)
LAYER[FIN] = 10


def level(buildings, things):
    """buildings: (set, tag, x) standing on y 0 in layer 4; things: (group and tag, x, y). A y of None
    puts the thing on the roof of the building at x, or on the pavement (y 4, the lowest flying height)."""
    def roof(x):
        tops = [SIZE[s, t][1] for s, t, bx in buildings if bx <= x < bx + SIZE[s, t][0]]
        return max(tops) if tops else 4
    out = [struct.pack('>hhhhhb', 10, s, t, x, 0, 4) for s, t, x in buildings]
    out += [struct.pack('>hhhhhb', 10, g[0], g[1], x, roof(x) if y is None else y, LAYER.get(g, 6))
            for g, x, y in things]
    return chunk_tree(out)


def street(items):
    """Street scenery on the pavement or the roof below."""
    return [(g, x, None) for g, x in items]


R = None   # on the roof below, or on the pavement
LEVELS = {
    # menu fly-through (chapter 1 content, looping 512-px segments, the player flies at 100 px without
    # input): decoration only, targets on roofs above his path, and a long low block at the end that
    # covers the empty last segment (segments = max x / 512 + 2)
    10245: level([(301, 31, 2), (301, 30, 12), (301, 34, 20), (301, 33, 30), (301, 32, 40), (301, 30, 50),
                  (301, 31, 58), (301, 30, 68), (301, 34, 76), (301, 33, 84), (301, 35, 92)],
                 [(T33, 33, R), (T32, 61, R), (T34, 87, R)]
                 + street([(SCN[0], 9), (SCN[2], 27), (SCN[4], 38), (SCN[5], 47), (SCN[3], 66), (SCN[1], 80)])),
    # 1-1: target -50, about 22 s to the finish
    11268: level([(301, 10, 12), (301, 11, 24), (301, 15, 38), (301, 10, 54), (301, 12, 68), (301, 11, 84),
                  (301, 14, 98), (301, 13, 116), (102, 20, 126), (301, 11, 146)],
                 [(T33, 20, 16), (TH10, 26, 18), (T30, 32, 18), (T32, 46, 15), (PTS, 52, 18), (T34, 60, 17),
                  (TH10, 64, 15), (T37, 71, R), (T33, 78, 14), (SHIELD, 86, 17), (O101, 89, 14),
                  (T30, 94, 19), (TH11, 102, 17), (T32, 110, 16), (O108, 118, 20), (T33, 122, 18),
                  (FIN, 140, 0)]
                 + street([(SCN[0], 18), (SCN[2], 50), (S5001, 94), (SCN[5], 132)])),
    # 1-2: target 20
    11269: level([(301, 11, 10), (301, 13, 24), (301, 10, 34), (301, 14, 46), (102, 21, 62), (301, 12, 72),
                  (301, 15, 88), (301, 10, 102), (301, 13, 114), (102, 22, 124), (301, 11, 138),
                  (301, 14, 150), (301, 12, 166), (301, 10, 180), (301, 11, 192), (301, 13, 208)],
                 [(T33, 18, 18), (T30, 30, 20), (O101, 34, 19), (TH10, 40, 17), (T32, 44, 14), (T36, 51, R),
                  (T33, 66, 19), (O120, 70, 22), (PTS, 78, 16), (T34, 84, 18), (T30, 96, 13), (O102, 106, 18),
                  (TH11, 110, 20), (T33, 120, 21), (SHIELD, 132, 17), (T32, 140, 15), (TH10, 146, 18),
                  (T37, 155, R), (O108, 160, 19), (T33, 172, 17), (O120, 178, 15), (T30, 186, 19),
                  (DOUBLE, 188, 14), (T34, 196, 16), (FIN, 200, 0)]
                 + street([(SCN[1], 20), (S5001, 56), (CRANE, 98), (SCN[3], 146), (DROPPER, 176)])),
    # 1-3: target 30
    11270: level([(301, 10, 10), (301, 12, 22), (301, 15, 36), (301, 11, 50), (102, 20, 62), (301, 13, 76),
                  (301, 14, 86), (301, 10, 102), (301, 12, 114), (102, 21, 128), (301, 11, 140),
                  (301, 15, 152), (301, 14, 166), (301, 13, 182), (301, 10, 192), (102, 22, 204),
                  (301, 12, 218), (301, 11, 232), (301, 10, 248)],
                 [(T33, 16, 17), (T30, 28, 19), (O101, 34, 15), (T32, 40, 14), (TH10, 46, 17), (T37, 53, R),
                  (O106, 66, 20), (T33, 70, 18), (T34, 82, 21), (PTS, 90, 16), (T30, 98, 15), (O102, 108, 19),
                  (T33, 112, 20), (TH11, 120, 18), (T32, 126, 16), (SHIELD, 134, 19), (O102, 144, 21),
                  (TH10, 148, 17), (T36, 155, R), (T30, 162, 20), (T33, 170, 16), (O106, 178, 19),
                  (T34, 188, 18), (DOUBLE, 196, 15), (T32, 200, 17), (T30, 214, 18), (O101, 222, 16),
                  (T33, 228, 19), (FIN, 240, 0)]
                 + street([(SCN[2], 18), (S5002, 60), (CRANE, 100), (SCN[4], 136), (DROPPER, 162),
                           (SCN[3], 212)])),
    # 2-1: chapter 2 (camera fixed at 0-320, flying 54-270 px), target 40 (+0.5 a second while flying);
    # its cars only break under throwable 10 (lying ones, or from the chargers 114)
    12293: level([(201, 10, 10), (202, 12, 22), (201, 11, 36), (203, 11, 50), (201, 12, 62), (202, 10, 74),
                  (203, 12, 86), (201, 13, 104), (202, 11, 120), (203, 10, 134), (201, 10, 148),
                  (202, 13, 160), (201, 11, 170), (203, 11, 184), (202, 12, 196), (201, 12, 210),
                  (203, 10, 222), (202, 10, 236), (201, 13, 250)],
                 [(TH10, 16, 12), (T40, 24, R), (TH10, 36, 14), (T37, 40, R), (O130, 46, 15), (O114, 56, 12),
                  (T36, 64, R), (PTS, 72, 13), (TH10, 82, 12), (T40, 92, R), (O106, 100, 12), (TH10, 108, 13),
                  (T37, 122, R), (SHIELD, 128, 12), (O114, 140, 10), (T36, 151, R), (O107, 166, 13),
                  (TH10, 180, 14), (T40, 187, R), (O108, 200, 13), (TH10, 214, 12), (T37, 226, R),
                  (FIN, 244, 0)]
                 + street([(SCN[0], 19), (S5002, 46), (SCN[4], 84), (S5003, 127), (SCN[2], 166),
                           (SCN[5], 207)])),
    # 2-2: target 50
    12294: level([(202, 10, 8), (201, 11, 20), (203, 12, 34), (202, 13, 50), (201, 12, 60), (203, 10, 72),
                  (202, 11, 86), (201, 13, 100), (203, 11, 116), (202, 12, 128), (201, 10, 142),
                  (203, 12, 154), (202, 10, 170), (201, 11, 184), (203, 10, 198), (202, 13, 212),
                  (201, 12, 222), (203, 11, 236), (202, 11, 250), (201, 10, 266), (203, 12, 280),
                  (202, 10, 296)],
                 [(TH10, 14, 13), (T40, 24, R), (O114, 32, 12), (T37, 40, R), (O130, 40, 12), (TH10, 52, 14),
                  (T36, 62, R), (O107, 68, 12), (TH10, 74, 12), (T40, 88, R), (PTS, 94, 12), (O114, 108, 10),
                  (T37, 130, R), (O106, 132, 13), (TH10, 140, 12), (T36, 158, R), (SHIELD, 160, 13),
                  (TH10, 176, 12), (T40, 188, R), (O108, 194, 13), (O114, 204, 10), (T37, 224, R),
                  (O130, 232, 16), (TH10, 240, 13), (T36, 252, R), (DOUBLE, 262, 12), (TH10, 272, 12),
                  (T40, 284, R), (FIN, 292, 0)]
                 + street([(S5002, 30), (S5003, 66), (S5002, 138), (S5003, 194), (S5002, 259)])),
    # 2-3: boss 756, looping segments (layers 4-6 and 10-12 only, no ledges, no finish); nine hits beat
    # it, so each loop (segments 0-2 and the empty last one) lays nine throwables, three a segment, all
    # clear of the decks (x 10-15, 34-42, 58-62, 72-76, 90-96; tops at y 10-13)
    12289: level([(201, 10, 10), (202, 12, 34), (203, 11, 58), (201, 12, 72), (202, 10, 90)],
                 [(TH10, 6, 12), (TH10, 18, 13), (TH10, 24, 14), (O114, 28, 12), (TH10, 40, 12), (TH10, 48, 13),
                  (TH10, 54, 14), (SHIELD, 62, 12), (O130, 66, 13), (TH10, 69, 12), (TH10, 80, 13),
                  (O114, 86, 11), (TH10, 94, 14)]),
    # 3-1: target 70
    13316: level([(101, 10, 10), (101, 11, 22), (101, 13, 36), (102, 20, 50), (101, 12, 62), (101, 15, 74),
                  (101, 14, 90), (101, 10, 100), (102, 21, 114), (101, 11, 126), (101, 13, 140),
                  (101, 12, 156), (101, 15, 168), (102, 22, 184), (101, 10, 196), (101, 14, 212),
                  (101, 11, 224), (101, 13, 240), (101, 10, 256), (101, 12, 270), (101, 11, 286)],
                 [(T33, 14, 18), (T30, 24, 20), (T32, 32, 16), (TH10, 36, 18), (T37, 41, R), (T34, 48, 19),
                  (O105, 54, 14), (T33, 58, 21), (T30, 68, 18), (PTS, 72, 20), (T32, 80, 15), (O120, 86, 22),
                  (T33, 94, 17), (TH11, 104, 19), (T34, 110, 21), (T30, 120, 16), (SHIELD, 124, 18),
                  (T33, 132, 20), (O108, 136, 15), (T32, 146, 18), (TH10, 150, 17), (T36, 159, R),
                  (T30, 166, 21), (T33, 176, 16), (O105, 182, 20), (T34, 190, 18), (DOUBLE, 198, 16),
                  (T32, 204, 20), (T33, 216, 17), (O120, 222, 22), (T30, 232, 19), (T33, 246, 18),
                  (T34, 254, 16), (T32, 262, 19), (FIN, 278, 0)]
                 + street([(SCN[0], 19), (S5001, 66), (CRANE, 96), (SCN[3], 152), (DROPPER, 204),
                           (SCN[3], 246)])),
    # 3-2: target 80
    13317: level([(101, 11, 10), (101, 13, 24), (102, 20, 36), (101, 10, 50), (101, 14, 62), (101, 12, 72),
                  (101, 15, 86), (102, 22, 102), (101, 11, 114), (101, 10, 128), (101, 13, 140),
                  (101, 12, 156), (102, 21, 168), (101, 15, 180), (101, 14, 196), (101, 11, 206),
                  (101, 10, 220), (101, 13, 232), (102, 20, 246), (101, 12, 260), (101, 11, 274),
                  (101, 10, 290), (101, 15, 302)],
                 [(T33, 16, 17), (T30, 26, 19), (T32, 34, 21), (O121, 40, 18), (T33, 44, 16), (TH10, 47, 18),
                  (T37, 53, R), (T34, 58, 20), (T30, 66, 17), (O122, 70, 21), (T33, 78, 19), (PTS, 82, 16),
                  (T32, 92, 20), (T30, 100, 16), (TH11, 108, 19), (T34, 112, 18), (T33, 122, 21),
                  (SHIELD, 126, 17), (T30, 134, 19), (O121, 138, 16), (T32, 148, 17), (T33, 156, 20),
                  (TH10, 164, 18), (T36, 171, R), (T34, 176, 19), (T30, 186, 21), (O122, 190, 17),
                  (T33, 198, 16), (DOUBLE, 204, 19), (T32, 210, 18), (T30, 218, 20), (T33, 228, 17),
                  (SLOW, 232, 15), (O121, 236, 21), (T34, 242, 19), (T32, 252, 16), (T33, 262, 20),
                  (T30, 272, 18), (T33, 282, 17), (FIN, 296, 0)]
                 + street([(SCN[1], 21), (SCN[4], 98), (CRANE, 124), (SCN[2], 194), (SCN[5], 256)])),
    # 3-3: boss 757, looping segments, camera 0-110 px, flying 64-370 px, no backdrop or skyline
    13318: level([(101, 10, 8), (101, 11, 30), (101, 12, 52), (101, 10, 74)],
                 [(TH10, 4, 17), (TH11, 16, 12), (TH10, 26, 20), (TH11, 38, 16), (TH11, 46, 14), (TH10, 62, 18),
                  (SHIELD, 68, 13), (TH11, 84, 15), (TH10, 94, 19)]
                 + street([(S5002, 20), (S5001, 66)])),
}


# ---------------------------------------------------------------- sounds, sine table
def silent_midi():
    track = b'\x60\xff\x2f\x00'       # 96 ticks, then end of track
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track


def main():
    os.makedirs(OUT, exist_ok=True)
    for rid, (rgb, frames) in SETS.items():
        write(rid, gob(frames, rgb))
    for rid, data in ANIMS.items():
        write(rid, data)
    for sid, (rid, buildings) in ACTOR_SETS.items():
        write(rid, chunk_tree([data for tag, w, h, data in buildings]))
    for rid, data in LEVELS.items():
        write(rid, data)
    for slot, (rid, rgb) in SCENERY.items():     # after the actor sets, which add the piece frames
        write(rid, gob(scenery_frames[slot] or fr(16, 16), rgb))
    for rid, rgb in ((16400, 0xE03030), (16401, 0x30C030), (16402, 0x3050E0)):
        write(rid, plte(rgb))
    write(31746, png(240, 320, 0x406030))
    write(62465, png(240, 320, 0x204060))
    for rid in (5120, 5121, 31748):
        write(rid, b'\0' + silent_midi())
    write(2049, b''.join(struct.pack('>i', int(round(math.sin(math.radians(d)) * 65536))) for d in range(360)))


if __name__ == '__main__':
    main()
