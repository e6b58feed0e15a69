/*
 * Keeps per-view alpha, scale and translation values and has the view draw them through a
 * zero-length animation that fills after, so every draw pass applies the current values. One proxy
 * per view is kept in a weak map keyed by the view, and the proxy holds its view only weakly. Each
 * scale or translation setter records the transformed bounds, stores the new value, then
 * invalidates the union of the old and new bounds in the parent, so both the vacated and the newly
 * covered area are redrawn. Alpha changes invalidate only the view, and scroll calls go straight
 * to the view.
 */
package com.actionbarsherlock.internal.nineoldandroids.view.a;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.FloatMath;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

// Emulates view alpha, scale and translation through an Animation on older platforms.
public final class a extends Animation {
  // true below API level 11
  public static final boolean a;
  /**
   * Maps each view to its single proxy; weak keys let an entry go once its view is otherwise
   * unreachable.
   */
  private static final WeakHashMap<View, a> b = new WeakHashMap<>();
  // bounds before a change
  private final RectF i = new RectF();
  // bounds after a change
  private final RectF j = new RectF();
  /**
   * Scratch matrix reused by every bounds computation and reset before each use.
   */
  private final Matrix k = new Matrix();
  /**
   * Weak so the proxy does not keep the view alive; each use checks for null and does nothing, or
   * returns 0, once it is cleared.
   */
  private final WeakReference<View> c;
  // alpha
  private float d = 1.0F;
  // scale x
  private float e = 1.0F;
  // scale y
  private float f = 1.0F;
  // translation x
  private float g;
  // translation y
  private float h;

  static {
    // HONEYCOMB is API level 11.
    a = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
  }

  private a(View view) {
    // Zero duration plus fill-after makes the animation end at once and keep applying its final
    // transformation, which reflects the current field values.
    setDuration(0L);
    setFillAfter(true);
    view.setAnimation(this);
    this.c = new WeakReference<>(view);
  }

  // Returns the proxy for the view, creating it on first use.
  public static a a(View view) {
    a proxy = b.get(view);
    if (proxy == null) {
      proxy = new a(view);
      b.put(view, proxy);
    }
    return proxy;
  }

  // Applies scale around the view centre, then translation.
  private void a(Matrix matrix, View view) {
    float viewWidth = view.getWidth();
    float viewHeight = view.getHeight();
    float scaleX = this.e;
    float scaleY = this.f;
    // With both scales at 1 no scale or centring shift is needed. Example: width 100, scaleX 2
    // gives dx 50; content spanning 0..200 shifted by -50 covers -50..150, centred on 50 as
    // before.
    if (scaleX != 1.0f || scaleY != 1.0f) {
      float dx = ((viewWidth * scaleX) - viewWidth) / 2.0f;
      float dy = ((viewHeight * scaleY) - viewHeight) / 2.0f;
      matrix.postScale(scaleX, scaleY);
      matrix.postTranslate(-dx, -dy);
    }
    // Translation comes after scaling, so it is in unscaled parent pixels.
    matrix.postTranslate(this.g, this.h);
  }

  // Computes the transformed bounds of the view in its parent's coordinates.
  private void a(RectF rectF, View view) {
    rectF.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
    Matrix matrix = this.k;
    matrix.reset();
    a(matrix, view);
    // mapRect gives the view-local box, and the offset moves it into parent coordinates.
    matrix.mapRect(rectF);
    rectF.offset(view.getLeft(), view.getTop());
    // Normalises the box so left <= right and top <= bottom before union and rounding.
    if (rectF.right < rectF.left) {
      float tmp = rectF.right;
      rectF.right = rectF.left;
      rectF.left = tmp;
    }
    if (rectF.bottom < rectF.top) {
      float tmp = rectF.top;
      rectF.top = rectF.bottom;
      rectF.bottom = tmp;
    }
  }

  // Stores the current bounds before a transform change.
  private void h() {
    // Must run before a field changes, paired with i() after, so i holds the pre-change bounds.
    View view = this.c.get();
    if (view != null) {
      a(this.i, view);
    }
  }

  // Invalidates the union of the old and new bounds in the parent.
  private void i() {
    View view = this.c.get();
    if (view != null) {
      View parent = (View) view.getParent();
      if (parent != null) {
        // Re-attaches this animation so the view draws with it even if its animation was changed
        // since construction.
        view.setAnimation(this);
        RectF newBounds = this.j;
        a(newBounds, view);
        // Example: old bounds 0..100, translationX set to 50 gives 50..150; the union 0..150
        // covers both.
        newBounds.union(this.i);
        // floor and ceil round outward so partly covered edge pixels are redrawn.
        parent.invalidate((int) FloatMath.floor(newBounds.left), (int) FloatMath.floor(newBounds.top),
            (int) FloatMath.ceil(newBounds.right), (int) FloatMath.ceil(newBounds.bottom));
      }
    }
  }

  public float a() {
    return this.d;
  }

  public void a(float alpha) {
    // Alpha does not move the bounds, so only the view itself is invalidated.
    if (this.d != alpha) {
      this.d = alpha;
      View view = this.c.get();
      if (view != null) {
        view.invalidate();
      }
    }
  }

  public float b() {
    return this.e;
  }

  public void b(float scaleX) {
    if (this.e != scaleX) {
      h();
      this.e = scaleX;
      i();
    }
  }

  public float c() {
    return this.f;
  }

  public void c(float scaleY) {
    if (this.f != scaleY) {
      h();
      this.f = scaleY;
      i();
    }
  }

  public int d() {
    View view = this.c.get();
    return view == null ? 0 : view.getScrollX();
  }

  /**
   * Scroll is not stored in the proxy; it reads and writes the view's own scroll, keeping the
   * other axis.
   */
  public void a(int scrollX) {
    View view = this.c.get();
    if (view != null) {
      view.scrollTo(scrollX, view.getScrollY());
    }
  }

  public int e() {
    View view = this.c.get();
    return view == null ? 0 : view.getScrollY();
  }

  public void b(int scrollY) {
    View view = this.c.get();
    if (view != null) {
      view.scrollTo(view.getScrollX(), scrollY);
    }
  }

  public float f() {
    return this.g;
  }

  public void d(float translationX) {
    if (this.g != translationX) {
      h();
      this.g = translationX;
      i();
    }
  }

  public float g() {
    return this.h;
  }

  public void e(float translationY) {
    if (this.h != translationY) {
      h();
      this.h = translationY;
      i();
    }
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    // interpolatedTime is ignored; the stored values are applied as they are on every frame.
    View view = this.c.get();
    if (view != null) {
      t.setAlpha(this.d);
      a(t.getMatrix(), view);
    }
  }

  /**
   * Overridden as a no-op, so the base class reset is not run.
   */
  @Override
  public void reset() {
  }
}
