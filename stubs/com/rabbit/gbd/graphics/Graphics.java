// Stand-in for the engine's renderer (the real engine can't be had). Each frame's draw calls are
// kept and painted on the Activity's view, lower layer first and later call on top within a layer,
// each sprite as the solid rectangle that the sprite table gives (size, colour, word; top-left at
// x, y; tint, scale and angle applied). Fades paint a black veil and tell the listener when done.
package com.rabbit.gbd.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.rabbit.gbd.Engine;
import com.rabbit.gbd.graphics.transition.TransitionListener;
import com.rabbit.gbd.graphics.transition.TransitionType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Graphics {
    private static class Sprite {
        int width;
        int height;
        int color;
        String word;
    }

    private static class Draw {
        int id;
        float x;
        float y;
        int layer;
        float r, g, b, a, scaleX, scaleY, angle;
        boolean flipX, flipY;
    }

    private static class Texture {
        Bitmap bitmap;
        int layer;
    }

    private final Map<Integer, Sprite> sprites = new HashMap<>();
    private final Map<Integer, Texture> groups = new HashMap<>();
    private final Set<Integer> hiddenGroups = new HashSet<>();
    private final List<Draw> frame = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width = 480;
    private int height = 800;
    private TransitionType fade;
    private float fadeTime;
    private float fadeSeconds;
    private float veil;
    private TransitionListener listener;

    /** Sets the canvas that all coordinates use. */
    public void setCanvas(int width, int height, int x, int y, int unusedA, int unusedB, PixelFormat format) {
        this.width = width;
        this.height = height;
    }

    /** Loads a texture into a group, painted over the canvas at the layer while the group shows. */
    public void loadTexture(String name, int group, int layer) {
        Texture texture = new Texture();
        try (InputStream in = Engine.context.getAssets().open(name)) {
            texture.bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("missing texture " + name, e);
        }
        texture.layer = layer;
        groups.put(group, texture);
    }

    public void setGroupVisible(int group, boolean visible) {
        if (visible)
            hiddenGroups.remove(group);
        else
            hiddenGroups.add(group);
    }

    /** Frees the texture of a group. */
    public void free(int group) {
        groups.remove(group);
    }

    /** Loads the sprite table: one line per sprite, "id width height #colour word". */
    public void loadSprites(String table) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(Engine.context.getAssets().open(table)))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split("\\s+", 5);
                if (parts.length < 4)
                    continue;
                Sprite sprite = new Sprite();
                sprite.width = Integer.parseInt(parts[1]);
                sprite.height = Integer.parseInt(parts[2]);
                sprite.color = Color.parseColor(parts[3]);
                sprite.word = parts.length > 4 ? parts[4] : "";
                sprites.put(Integer.parseInt(parts[0]), sprite);
            }
        } catch (IOException e) {
            throw new IllegalStateException("missing sprite table " + table, e);
        }
    }

    /** Picks the sprite sheet; this stand-in has one table, so there is nothing to pick. */
    public void selectSheet(int sheet) {
    }

    /** Ends loading; this stand-in loads at once, so there is nothing left to do. */
    public void finishLoading() {
    }

    public void drawImageAt(int id, int x, int y, int layer) {
        drawTransformed(id, x, y, layer, 1, 1, 1, 1, 1, 1, 0, false, false);
    }

    public void drawImage(int id, float x, float y, int layer) {
        drawTransformed(id, x, y, layer, 1, 1, 1, 1, 1, 1, 0, false, false);
    }

    public void drawTransformedAt(int id, int x, int y, int layer, float r, float g, float b, float a, float scaleX, float scaleY, float angle, boolean flipX, boolean flipY) {
        drawTransformed(id, x, y, layer, r, g, b, a, scaleX, scaleY, angle, flipX, flipY);
    }

    public void drawTransformed(int id, float x, float y, int layer, float r, float g, float b, float a, float scaleX, float scaleY, float angle, boolean flipX, boolean flipY) {
        Draw draw = new Draw();
        draw.id = id;
        draw.x = x;
        draw.y = y;
        draw.layer = layer;
        draw.r = r;
        draw.g = g;
        draw.b = b;
        draw.a = a;
        draw.scaleX = flipX ? -scaleX : scaleX;
        draw.scaleY = flipY ? -scaleY : scaleY;
        draw.angle = angle;
        frame.add(draw);
    }

    /** True when (x, y) falls in the sprite's rectangle at (spriteX, spriteY), grown by the margins. */
    public boolean hitTest(int x, int y, int left, int top, int right, int bottom, int id, int spriteX, int spriteY) {
        Sprite sprite = sprites.get(id);
        return sprite != null && x >= spriteX - left && x <= spriteX + sprite.width + right
                && y >= spriteY - top && y <= spriteY + sprite.height + bottom;
    }

    public void startTransition(TransitionType type, int channel, float seconds) {
        fade = type;
        fadeTime = 0.0F;
        fadeSeconds = seconds;
    }

    public void setTransitionListener(TransitionListener listener) {
        this.listener = listener;
    }

    /** Starts a frame: forgets the last frame's draws and steps the fade. */
    public void newFrame(float deltaTime) {
        frame.clear();
        if (fade == null)
            return;
        fadeTime += deltaTime;
        float done = Math.min(1.0F, fadeTime / fadeSeconds);
        veil = fade == TransitionType.FadeInFromBlack ? 1.0F - done : done;
        if (done < 1.0F)
            return;
        TransitionType finished = fade;
        fade = null;
        if (listener == null)
            return;
        if (finished == TransitionType.FadeInFromBlack)
            listener.onFadeInFinished();
        else
            listener.onFadeOutFinished();
    }

    /** The sprite ids drawn in this frame, in call order. */
    public List<Integer> drawnIds() {
        List<Integer> ids = new ArrayList<>();
        for (Draw draw : frame)
            ids.add(draw.id);
        return ids;
    }

    /** Paints the frame on a view of the given size. */
    public void paint(Canvas canvas, int viewWidth, int viewHeight) {
        canvas.drawColor(Color.BLACK);
        canvas.save();
        canvas.scale(viewWidth / (float) width, viewHeight / (float) height);
        Set<Integer> layers = new TreeSet<>();
        for (Draw draw : frame)
            layers.add(draw.layer);
        for (Map.Entry<Integer, Texture> group : groups.entrySet())
            if (!hiddenGroups.contains(group.getKey()))
                layers.add(group.getValue().layer);
        for (int layer : layers) {
            for (Map.Entry<Integer, Texture> group : groups.entrySet())
                if (group.getValue().layer == layer && !hiddenGroups.contains(group.getKey()))
                    canvas.drawBitmap(group.getValue().bitmap, null, new RectF(0, 0, width, height), null);
            for (Draw draw : frame)
                if (draw.layer == layer)
                    paintSprite(canvas, draw);
        }
        paint.setColor(Color.argb((int) (255 * veil), 0, 0, 0));
        canvas.drawRect(0, 0, width, height, paint);
        canvas.restore();
    }

    private void paintSprite(Canvas canvas, Draw draw) {
        Sprite sprite = sprites.get(draw.id);
        if (sprite == null)
            return;
        float halfWidth = sprite.width / 2.0F;
        float halfHeight = sprite.height / 2.0F;
        canvas.save();
        canvas.translate(draw.x + halfWidth, draw.y + halfHeight);
        canvas.rotate(draw.angle);
        canvas.scale(draw.scaleX, draw.scaleY);
        int color = Color.argb((int) (Color.alpha(sprite.color) * draw.a), (int) (Color.red(sprite.color) * draw.r),
                (int) (Color.green(sprite.color) * draw.g), (int) (Color.blue(sprite.color) * draw.b));
        paint.setColor(color);
        canvas.drawRect(-halfWidth, -halfHeight, halfWidth, halfHeight, paint);
        // Dark words on light shapes and light words on dark ones keep the words readable.
        boolean light = Color.red(color) + Color.green(color) + Color.blue(color) > 382;
        paint.setColor(light ? Color.BLACK : Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(16.0F, sprite.height * 0.7F));
        canvas.drawText(sprite.word, 0, paint.getTextSize() / 3, paint);
        canvas.restore();
    }
}
