import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Queued drawing. The screens only queue draws; GameScreen.renderQueue sorts queue[0..queueSize)
 * by layers[item] and calls renderItem for each. Every item is drawn shifted by the camera
 * (ScreenLayout.offsetX/offsetY) and the shake jitter, so menus pass the camera as their origin
 * and land on screen, while the fight draws in map coordinates.
 */
public final class Renderer
{

    // image ids: id n is the resource /n.png
    public static final short imgBackground = 0;
    public static final short imgScroll = 1;
    public static final short imgSmallScroll = 2;
    public static final short imgLabels = 3;
    public static final short imgMenuCursor = 4;
    public static final short imgModeMenu = 5;
    public static final short imgModeCursor = 6;
    public static final short imgListCursor = 7;
    public static final short imgStar = 8;
    public static final short imgItemNames = 9;
    public static final short imgTitles = 10;
    public static final short imgStagePreviews = 11;
    public static final short imgStageNames = 12;
    public static final short imgStageThumbs = 13;
    public static final short imgSelectFrame = 14;
    public static final short imgSelectSheet = 15;
    public static final short imgHeroHeads = 16;
    public static final short imgSelectMarks = 17;
    public static final short imgHeroNames = 18;
    public static final short imgEquipPanel = 19;
    public static final short imgPortrait0 = 20;
    public static final short imgPortrait1 = 21;
    public static final short imgPortrait2 = 22;
    public static final short imgPortrait3 = 23;
    public static final short imgPortrait4 = 24;
    public static final short imgPortrait5 = 25;
    public static final short imgVersus = 26;
    public static final short imgRoundLabels = 27;
    public static final short imgSpeechBubble = 28;
    public static final short imgLoadingBar = 29;
    public static final short imgMenuBackground = 30;
    public static final short imgLoadingBackground = 31;
    public static final short imgVersusBackground = 32;
    public static final short imgFramePanel = 33;
    public static final short imgContinuePanel = 34;
    public static final short imgArrow = 35;
    public static final short imgDigits = 36;
    /**
     * Item icons: imgItemIconBase + item id, for the 54 items.
     */
    public static final short imgItemIconBase = 100;
    /**
     * Fight stages: imgStageBase + stage, for the six stages.
     */
    public static final short imgStageBase = 200;

    // item kinds; 0 round rect, 1 rect, 2 arc and 4 string come from the callers
    static final byte KIND_ROUND_RECT = 0;
    static final byte KIND_RECT = 1;
    static final byte KIND_ARC = 2;
    static final byte KIND_STRING = 4;
    static final byte KIND_IMAGE = 5;

    static final int MAX_ITEMS = 600;
    static int[] queue = new int[MAX_ITEMS];
    static int[] layers = new int[MAX_ITEMS];
    static int queueSize;

    // one slot per queued item
    static byte[] kinds = new byte[MAX_ITEMS];
    static int[] ids = new int[MAX_ITEMS];
    static int[] xs = new int[MAX_ITEMS];
    static int[] ys = new int[MAX_ITEMS];
    static int[] widths = new int[MAX_ITEMS];
    static int[] heights = new int[MAX_ITEMS];
    static int[] srcXs = new int[MAX_ITEMS];
    static int[] srcYs = new int[MAX_ITEMS];
    static int[] argsA = new int[MAX_ITEMS];
    static int[] argsB = new int[MAX_ITEMS];
    static int[] anchors = new int[MAX_ITEMS];
    static byte[] transforms = new byte[MAX_ITEMS];
    static int[] colors = new int[MAX_ITEMS];
    static boolean[] fills = new boolean[MAX_ITEMS];
    static String[] texts = new String[MAX_ITEMS];

    static Image[] images = new Image[256];
    // images preloaded by loadImages stay through clearCache
    static boolean[] kept = new boolean[256];
    static Hashtable namedImages = new Hashtable();

    /**
     * Transform codes of the callers to Sprite transforms: 0 none, 1 rotate 270, 2 rotate 180,
     * 3 rotate 90, 4 horizontal mirror, 5 vertical mirror.
     */
    static final int[] TRANSFORMS = {
        Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180,
        Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180
    };

    static void init(Canvas canvas)
    {
        queueSize = 0;
    }

    /**
     * Preloads the images that every menu uses, so they survive clearCache.
     */
    static void loadImages(Canvas canvas)
    {
        short[] common = { imgBackground, imgScroll, imgLabels, imgMenuCursor, imgArrow, imgDigits, imgMenuBackground };
        for (int i = 0; i < common.length; i++)
        {
            getImage(common[i]);
            kept[common[i]] = true;
        }
    }

    static Image getImage(int id)
    {
        if (images[id] == null)
        {
            images[id] = load(new StringBuffer().append("/").append(id).append(".png").toString());
        }
        return images[id];
    }

    /**
     * Loads /name.png once. Example: "open" is the title screen.
     */
    static Image loadImage(String name)
    {
        Image image = (Image) namedImages.get(name);
        if (image == null)
        {
            image = load(new StringBuffer().append("/").append(name).append(".png").toString());
            namedImages.put(name, image);
        }
        return image;
    }

    private static Image load(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (IOException e)
        {
            throw new RuntimeException(new StringBuffer().append("missing image ").append(path).toString());
        }
    }

    /**
     * Drops the cached images that no screen keeps, to free memory on screen changes.
     */
    static void clearCache()
    {
        for (int i = 0; i < images.length; i++)
        {
            if (!kept[i])
            {
                images[i] = null;
            }
        }
        namedImages.clear();
    }

    /**
     * Takes the next free slot and queues it. A full queue drops the draw.
     */
    private static int add(byte kind, int x, int y, int anchor, int color, int layer)
    {
        if (queueSize >= MAX_ITEMS)
        {
            return -1;
        }
        int slot = queueSize++;
        queue[slot] = slot;
        layers[slot] = layer;
        kinds[slot] = kind;
        xs[slot] = x;
        ys[slot] = y;
        anchors[slot] = anchor;
        colors[slot] = color;
        return slot;
    }

    /**
     * Queues the whole image.
     */
    static void drawImage(int id, int x, int y, int anchor, byte transform, int layer)
    {
        Image image = getImage(id);
        drawImageArea(id, x, y, 0, 0, image.getWidth(), image.getHeight(), anchor, transform, layer);
    }

    /**
     * Queues the region r = {srcX, srcY, w, h} of the image.
     */
    static void drawImageRect(int id, int x, int y, short[] r, int anchor, byte transform, int layer)
    {
        drawImageArea(id, x, y, r[0], r[1], r[2], r[3], anchor, transform, layer);
    }

    static void drawImageRectSmall(int id, int x, int y, byte[] r, int anchor, byte transform, int layer)
    {
        drawImageArea(id, x, y, r[0], r[1], r[2], r[3], anchor, transform, layer);
    }

    static void drawImageArea(int id, int x, int y, int sx, int sy, int w, int h, int anchor, byte transform, int layer)
    {
        int slot = add(KIND_IMAGE, x, y, anchor, 0, layer);
        if (slot < 0)
        {
            return;
        }
        ids[slot] = id;
        srcXs[slot] = sx;
        srcYs[slot] = sy;
        widths[slot] = w;
        heights[slot] = h;
        transforms[slot] = transform;
    }

    static void drawString(byte kind, String s, int x, int y, int anchor, int color, int layer)
    {
        int slot = add(kind, x, y, anchor, color, layer);
        if (slot >= 0)
        {
            texts[slot] = s;
        }
    }

    static void drawRect(byte kind, int x, int y, int w, int h, boolean fill, int anchor, int color, int layer)
    {
        drawShape(kind, x, y, w, h, 0, 0, fill, anchor, color, layer);
    }

    /**
     * Kind 0: a and b are the arc width and height of the corners. Kind 2: a is the start angle and
     * b the arc angle.
     */
    static void drawShape(byte kind, int x, int y, int w, int h, int a, int b, boolean fill, int anchor, int color, int layer)
    {
        int slot = add(kind, x, y, anchor, color, layer);
        if (slot < 0)
        {
            return;
        }
        widths[slot] = w;
        heights[slot] = h;
        argsA[slot] = a;
        argsB[slot] = b;
        fills[slot] = fill;
    }

    /**
     * Left edge of a box of width w anchored at x. Example: x 120, w 40, HCENTER gives 100.
     */
    static int anchorLeft(int x, int w, int anchor)
    {
        if ((anchor & Graphics.HCENTER) != 0)
        {
            return x - w / 2;
        }
        if ((anchor & Graphics.RIGHT) != 0)
        {
            return x - w;
        }
        return x;
    }

    static int anchorTop(int y, int h, int anchor)
    {
        if ((anchor & Graphics.VCENTER) != 0)
        {
            return y - h / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0)
        {
            return y - h;
        }
        return y;
    }

    static void renderItem(Graphics g, int item)
    {
        int x = xs[item] - ScreenLayout.offsetX + ScreenLayout.jitterX;
        int y = ys[item] - ScreenLayout.offsetY + ScreenLayout.jitterY;
        int w = widths[item];
        int h = heights[item];
        g.setColor(colors[item]);
        switch (kinds[item])
        {
            case KIND_IMAGE:
            {
                // A region of width or height 0 draws nothing.
                if (w <= 0 || h <= 0)
                {
                    break;
                }
                // Rotations by 90 and 270 swap the box that the anchor applies to.
                byte t = transforms[item];
                int boxW = t == 1 || t == 3 ? h : w;
                int boxH = t == 1 || t == 3 ? w : h;
                g.drawRegion(getImage(ids[item]), srcXs[item], srcYs[item], w, h, TRANSFORMS[t],
                        anchorLeft(x, boxW, anchors[item]), anchorTop(y, boxH, anchors[item]), Graphics.TOP | Graphics.LEFT);
                break;
            }
            case KIND_STRING:
            {
                Font font = g.getFont();
                g.drawString(texts[item], anchorLeft(x, font.stringWidth(texts[item]), anchors[item]),
                        anchorTop(y, font.getHeight(), anchors[item]), Graphics.TOP | Graphics.LEFT);
                break;
            }
            case KIND_ROUND_RECT:
            case KIND_RECT:
            case KIND_ARC:
            {
                int left = anchorLeft(x, w, anchors[item]);
                int top = anchorTop(y, h, anchors[item]);
                if (kinds[item] == KIND_ARC)
                {
                    if (fills[item])
                    {
                        g.fillArc(left, top, w, h, argsA[item], argsB[item]);
                    }
                    else
                    {
                        g.drawArc(left, top, w, h, argsA[item], argsB[item]);
                    }
                }
                else if (kinds[item] == KIND_ROUND_RECT)
                {
                    if (fills[item])
                    {
                        g.fillRoundRect(left, top, w, h, argsA[item], argsB[item]);
                    }
                    else
                    {
                        g.drawRoundRect(left, top, w, h, argsA[item], argsB[item]);
                    }
                }
                else if (fills[item])
                {
                    g.fillRect(left, top, w, h);
                }
                else
                {
                    g.drawRect(left, top, w, h);
                }
                break;
            }
            default:
                break;
        }
    }
}
