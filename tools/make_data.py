#!/usr/bin/env python3
"""Writes the game's data into src/main/resources: the configs in ConfigReader's binary format,
the .sprite files, the placeholder images (one flat colour each) and two short MIDI tunes.
Run from the project root: python3 tools/make_data.py"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def write(name, data):
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)


# ---- configs: header (11 bytes), the key table, then entries of key ids, a type and a value ----
def config(name, entries):
    keys = []
    for key in entries:
        for part in key.split("."):
            if part not in keys:
                keys.append(part)
    out = bytearray(b"CFGDATA\0\0\0\1")
    out += struct.pack(">iB", len(keys), 1)
    for key in keys:
        out += struct.pack(">B", len(key)) + key.encode("ascii")
    for key, value in entries.items():
        parts = key.split(".")
        out += struct.pack(">B", len(parts)) + bytes(keys.index(p) for p in parts)
        if isinstance(value, str):
            data = value.encode("ascii")
            out += struct.pack(">BH", 6, len(data)) + data
        elif isinstance(value, list):
            out += struct.pack(">BH", 8, len(value)) + b"".join(struct.pack(">h", v) for v in value)
        else:
            out += struct.pack(">Bh", 2, value)
    write(name, bytes(out))


# items: 0 barrier, 1 pistol, 2 shotgun, 3 machine gun, 4 flamethrower (*), 5 grenade (0), 6 air strike (#)
weapons = {
    "per_bomb_load": [0, 8, 2, 30, 1, 1, 1],
    "upper_limit": [-1, -1, 20, 90, 5, 5, 3],
    "load_speed": [0, 500, 800, 1000, 0, 0, 0],
    "fire_space": [0, 300, 600, 150, 0, 0, 0],
    "aim_type": [0, 0, 0, 0, 1, 1, 1],
    "hit_type": [0, 0, 0, 0, 1, 1, 1],
    "attack_value": [0, 10, 25, 12, 10, 15, 20],
    "buy_price": [0, 0, 300, 600, 800, 800, 1000],
    "power_level_num": [1, 3, 3, 3, 2, 2, 2],
    "add_bomb_limit_num": [0, 0, 2, 2, 2, 2, 2],
    "per_add_bomb_limit": [0, 0, 10, 30, 2, 2, 1],
    "add_bomb_limit_price": [0, 0, 200, 300, 400, 400, 500],
    "need_add_load_faster": [0, 1, 1, 1, 0, 0, 0],
    "add_load_faster_price": [0, 300, 400, 500, 0, 0, 0],
    "supply_bomb_price": [0, 0, 50, 80, 100, 100, 150],
}
level_values = [[], [5, 5], [10, 10], [4, 4], [2], [3], [4]]
level_prices = [[], [200, 400], [300, 600], [400, 800], [500], [500], [600]]
for i in range(7):
    weapons["power_level.power_level_value_%d" % i] = level_values[i]
    weapons["power_level.power_level_price_%d" % i] = level_prices[i]
config("weapon_config.cfg", weapons)

# kinds 0-2 stand at the right edge and spawn kind 3 every 15 s; kinds 3-7 walk to the barrier
config("enemy_config.cfg", {
    "hp": [60, 80, 100, 30, 40, 60, 90, 120],
    "move_speed": [0, 0, 0, 3, 4, 2, 3, 2],
    "move_type": [0, 0, 0, 1, 1, 1, 1, 1],
    "move_time": [0, 0, 0, 120, 100, 120, 110, 130],
    "attack_value": [0, 20, 20, 30, 30, 40, 50, 60],
    "money": [50, 60, 70, 10, 15, 20, 25, 30],
})


def scene(number, gates):
    entries = {"role_x": [30, 30, 30], "role_y": [145, 190, 235],
               "barrier_x": 50, "barrier_y": 95, "barrier_w": 16, "barrier_h": 40,
               "toll_gate_num": len(gates)}
    for i, (times, types, nums) in enumerate(gates):
        entries["toll_gate%d.batch_num" % i] = times.count("#") + 1
        entries["toll_gate%d.enemy_time" % i] = times
        entries["toll_gate%d.enemy_type" % i] = types
        entries["toll_gate%d.enemy_num" % i] = nums
    config("scene%d_config.cfg" % number, entries)


# each gate: seconds after which batch n starts, the kinds of each batch, how many of each
scene(0, [("0#8", "3#3", "2#3"), ("0#8#16", "3#3,4#4", "3#2,1#3"), ("0#8#16", "3,0#4#3,5", "2,1#3#2,2")])
scene(1, [("0#8", "3,4#4", "3,1#3"), ("0#8#16", "4#4,5#5", "3#2,2#3"), ("0#8#16", "4,1#5#5,6", "2,1#3#2,2")])
scene(2, [("0#8", "4,5#5", "2,2#3"), ("0#8#16", "5#5,6#6", "3#2,2#3"), ("0#8#16", "5,2#6#6,7", "2,1#3#2,2")])
scene(3, [("0#8", "5,6#6", "2,2#3"), ("0#8#16", "6#6,7#7", "3#2,2#3"), ("0#8#16", "6,2#7#7,6", "2,1#3#3,2")])
scene(4, [("0#8", "3,4#4", "3,1#3"), ("0#8#16", "4#5,6#6", "3#2,2#3"), ("0#8#16", "5,1#6#7,6", "2,1#3#2,2"),
          ("0#8#16", "6,2#7#7,5", "3,1#3#3,3")])
# the demo battle that GameCanvas2.FIRE_BTNS plays: one zombie in each of batches 0-3
scene(5, [("0#2#4#6", "3#3#3#3", "1#1#1#1")])

config("sms_config.cfg", {"tag": "game", "number": "0000", "text": "GAME"})


# ---- images: flat colour PNGs ----
def png(name, w, h, rgba):
    raw = b"".join(b"\0" + bytes(rgba) * w for _ in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    write(name, b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
          + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


GREY, DARK, BROWN, RED, GREEN, YELLOW, BLUE = (120, 120, 120, 255), (40, 40, 48, 255), (110, 80, 50, 255), \
    (170, 40, 40, 255), (60, 140, 60, 255), (220, 190, 40, 255), (60, 90, 170, 255)
images = {
    "mb_logo": (120, 60, BLUE), "channel": (120, 60, GREY), "splash": (240, 320, DARK),
    "description": (220, 280, BROWN), "final": (240, 120, DARK), "role0": (40, 60, BLUE), "role1": (40, 60, RED),
    "tutorial_bg": (40, 60, (30, 30, 30, 255)), "tutorial_title": (80, 16, YELLOW),
    "pop_bg_bar": (240, 16, (0, 0, 0, 160)), "hp": (100, 8, RED), "ready_head": (150, 36, BROWN),
    "head_woman": (36, 36, RED), "money_bg": (70, 20, BROWN), "ready_gun_frame": (36, 30, GREY),
    "ready_gun_frame_1": (36, 30, DARK), "ready_gun_frame_2": (36, 30, YELLOW), "barrier_icon": (24, 20, BROWN),
    "button0": (30, 18, BROWN), "button1": (30, 18, YELLOW), "bg_bottom": (60, 45, DARK),
    "pause": (30, 14, GREY), "clear": (30, 14, GREY),
}
for i in range(6):
    images["gun%d" % i] = (28, 16, GREY)
for i in range(5):
    images["scene_%d" % i] = (240, 320, (50 + 20 * i, 70, 50, 255))
    images["bg_ground_%d" % i] = (240, 40, (90, 70 + 10 * i, 40, 255))
for i, size in enumerate([(4, 8), (4, 8), (32, 4), (16, 16), (16, 16), (16, 16)]):
    images["bullete%d" % (i + 1)] = size + (YELLOW,)
os.makedirs(OUT, exist_ok=True)
for name, (w, h, colour) in images.items():
    png(name + ".png", w, h, colour)


# ---- sprites: the sheet's size and colour, its frames (x y w h ax ay) and its animations ----
def sprite(name, w, h, colour, frames, anims):
    for f in frames:
        assert f[0] + f[2] <= w and f[1] + f[3] <= h, name
    lines = ["frame %d %d %d %d %d %d" % tuple(f) for f in frames] + ["anim " + " ".join(map(str, a)) for a in anims]
    write(name + ".sprite", ("\n".join(lines) + "\n").encode("ascii"))
    png(name + ".png", w, h, colour)


def still(name, w, h, colour, ax, ay, count=1):
    sprite(name, w, h, colour, [(0, 0, w, h, ax, ay)], [[0]] * count)


def moving(name, w, h, colour, steps, dx):
    # one frame drawn further along at each step: the sprite flies right
    sprite(name, w, h, colour, [(0, 0, w, h, w // 2 - dx * i, h) for i in range(steps)], [list(range(steps))])


enemy_anims = [[0] * 10, [0, 0, 2, 2, 0, 0], [2, 0, 2], [0, 0, 1, 1, 1, 1], [2, 2, 0], [1, 1, 0, 0]]
for i, colour in zip(range(3, 8), [GREEN, (80, 160, 80, 255), (40, 110, 40, 255), (100, 130, 60, 255), (30, 90, 70, 255)]):
    sprite("js%d_s" % i, 26, 48, colour, [(0, 0, 26, 48, 13, 48), (0, 32, 26, 16, 13, 16), (0, 0, 26, 44, 11, 44)],
           enemy_anims)
sprite("fm_s", 30, 40, BROWN, [(0, 0, 30, 40, 15, 40), (0, 24, 30, 16, 15, 16), (0, 0, 30, 36, 15, 36)], enemy_anims)
for role, colour in [(0, BLUE), (1, RED)]:
    sprite("role%d_s" % role, 30, 45, colour, [(0, 0, 30, 45, 15, 45), (0, 0, 30, 45, 17, 45)],
           [[0], [1, 1, 0, 0]] * 6)
sprite("bomb", 60, 60, (240, 120, 30, 255), [(0, 0, 60, 60, 30, 60), (0, 0, 40, 20, 20, 10)],
       [[0] * 8, [1] * 12])
moving("bomb1", 10, 10, DARK, 10, 16)
sprite("bomb2", 40, 40, (240, 120, 30, 255), [(0, 0, 40, 40, 20, 20)], [[0] * 6])
moving("fire_bomb", 30, 16, (240, 80, 20, 255), 8, 20)
sprite("barrier_0", 16, 145, BROWN, [(0, 0, 16, 145, 0, 0), (0, 0, 16, 96, 0, -49), (0, 0, 16, 48, 0, -97)],
       [[0], [1], [2]])
still("light", 20, 20, YELLOW, 0, 0)
still("wy_s", 30, 20, GREY, 15, 10)
sprite("load_bomb", 60, 12, YELLOW, [(0, 0, 5 * (i + 1), 12, 30, 6) for i in range(12)],
       [list(range(12)), list(range(1, 12, 2))])
still("zx_s", 16, 16, RED, 8, 8)
sprite("wz_s", 7, 10, YELLOW, [(0, 0, 7, 10, 0, 0)] * 21, [[0]])
sprite("lx_s", 100, 20, YELLOW, [(0, 0, 10 * (i + 1), 20, 5 * (i + 1), 10) for i in range(10)],
       [list(range(10)), [9, 9, 8, 8]])
still("menu_bar", 160, 24, (120, 60, 30, 255), 80, 12)
still("menu_bg", 240, 320, (35, 30, 30, 255), 120, 160)
sprite("wc_s", 160, 40, GREEN, [(0, 0, 16 * (i + 1), 40, 8 * (i + 1), 20) for i in range(10)],
       [list(range(10)), [9] * 40])
sprite("star_s", 20, 20, YELLOW, [(0, 0, 20, 20, 10, 10)], [[0] * 4])
sprite("sb_s", 160, 40, RED, [(0, 0, 16 * (i + 1), 40, 8 * (i + 1), 20) for i in range(10)],
       [list(range(10)), [9] * 10])
sprite("xr_s", 50, 70, GREY, [(0, 0, 44, 64, 22, 32), (0, 0, 50, 70, 25, 35)], [[0], [1]])
sprite("help_s", 60, 40, GREY, [(0, 0, 60, 40, 0, 40)] * 3, [[0]])
sprite("jm_1_s", 220, 80, (70, 55, 40, 255),
       [(0, 0, 220, 80, 110, 80), (0, 0, 80, 20, 40, 10), (0, 0, 80, 20, 40, 10), (0, 0, 180, 24, 90, 0),
        (0, 0, 170, 24, 85, 0), (0, 0, 220, 20, 110, 20)], [[0]])
sprite("jm_2_s", 200, 120, (90, 70, 50, 255), [(0, 0, 200, 100, 100, 100), (0, 0, 200, 120, 100, 120)], [[0]])
sprite("jt_s", 16, 16, (255, 200, 0, 255), [(0, 0, 16, 16, 8, 8), (0, 0, 16, 16, 8, 11)], [[0, 0, 1, 1]] * 8)
sprite("xz_s", 40, 36, (255, 120, 0, 255), [(0, 0, 8, 8, 90, 4), (0, 0, 40, 4, 20, -14)], [[0], [1]])


# ---- sounds: MIDI format 0, one track of quarter notes ----
def midi(name, notes):
    track = bytearray(b"\0\xc0\x00")
    for note in notes:
        track += bytes([0, 0x90, note, 90]) + bytes([0x83, 0x60, 0x80, note, 0])
    track += b"\0\xff\x2f\0"
    write(name, b"MThd" + struct.pack(">IHHH", 6, 0, 1, 480) + b"MTrk" + struct.pack(">I", len(track)) + track)


midi("menu.mid", [60, 64, 67, 72, 67, 64])
midi("game.mid", [48, 48, 55, 51, 48, 46])
