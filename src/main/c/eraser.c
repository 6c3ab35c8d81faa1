/*
 * liberaser: native image routines for the background eraser app
 * (package com.ixdator.android.eraser).
 *
 * Pixels are Java int[] of width*height ARGB colours (0xAARRGGBB, row-major).
 * The work is done by plain static functions on int32_t buffers (so a test
 * harness can #include this file and call them); the JNI entry points at the
 * bottom only pin the Java arrays and call them.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define ALPHA(c) ((uint32_t)(c) >> 24)

/* Sets the 4-connected region of pixels equal to the seed pixel to 0, using an
 * explicit stack. Seed outside the image or already 0: nothing happens. */
static void flood_fill(int32_t *px, int w, int h, int sx, int sy)
{
    if (w <= 0 || h <= 0 || sx < 0 || sy < 0 || sx >= w || sy >= h)
        return;
    size_t n = (size_t)w * h, top = 0;
    int32_t target = px[(size_t)sy * w + sx];
    if (target == 0)
        return;
    /* Each pixel is zeroed when pushed, so it is pushed at most once. */
    uint32_t *stack = malloc(n * sizeof *stack);
    if (!stack)
        return;
    px[(size_t)sy * w + sx] = 0;
    stack[top++] = (uint32_t)((size_t)sy * w + sx);
    while (top > 0) {
        size_t i = stack[--top];
        int x = (int)(i % (size_t)w), y = (int)(i / (size_t)w);
        if (x > 0 && px[i - 1] == target)      { px[i - 1] = 0; stack[top++] = (uint32_t)(i - 1); }
        if (x < w - 1 && px[i + 1] == target)  { px[i + 1] = 0; stack[top++] = (uint32_t)(i + 1); }
        if (y > 0 && px[i - w] == target)      { px[i - w] = 0; stack[top++] = (uint32_t)(i - w); }
        if (y < h - 1 && px[i + w] == target)  { px[i + w] = 0; stack[top++] = (uint32_t)(i + w); }
    }
    free(stack);
}

/* Colour difference: sum of absolute A, R, G, B differences (0..1020). */
static int color_diff(int32_t a, int32_t b)
{
    int d = 0;
    for (int s = 0; s < 32; s += 8) {
        int t = (int)(((uint32_t)a >> s) & 0xFF) - (int)(((uint32_t)b >> s) & 0xFF);
        d += t < 0 ? -t : t;
    }
    return d;
}

#define NBUCKETS 1021
#define LBL_KEEP 1
#define LBL_REMOVE 2

/* Bucketed priority queue: one growable FIFO per difference value. An entry
 * is a pixel index with the proposed label in bit 31 (set = remove). */
typedef struct { uint32_t *v; size_t head, len, cap; } bucket_t;

/* Appends an entry to bucket b; returns 0 on allocation failure. */
static int bucket_push(bucket_t *b, uint32_t e)
{
    if (b->len == b->cap) {
        size_t cap = b->cap ? b->cap * 2 : 256;
        uint32_t *v = realloc(b->v, cap * sizeof *v);
        if (!v)
            return 0;
        b->v = v;
        b->cap = cap;
    }
    b->v[b->len++] = e;
    return 1;
}

/* Queues every unlabelled 4-neighbour of labelled pixel p under the colour
 * difference to p, tagged with p's label; lowers *cur if needed. */
static int push_neighbours(bucket_t *q, int *cur, const int32_t *img,
                           const uint8_t *label, size_t p, int w, int h)
{
    int x = (int)(p % (size_t)w), y = (int)(p / (size_t)w), k = 0;
    size_t nb[4];
    if (x > 0) nb[k++] = p - 1;
    if (x < w - 1) nb[k++] = p + 1;
    if (y > 0) nb[k++] = p - w;
    if (y < h - 1) nb[k++] = p + w;
    uint32_t tag = label[p] == LBL_REMOVE ? 0x80000000u : 0;
    for (int j = 0; j < k; j++) {
        if (label[nb[j]])
            continue;
        int d = color_diff(img[p], img[nb[j]]);
        if (!bucket_push(&q[d], (uint32_t)nb[j] | tag))
            return 0;
        if (d < *cur)
            *cur = d;
    }
    return 1;
}

/* Marker-based watershed (Meyer priority flood). marks: opaque blue = keep,
 * opaque red = remove. Unlabelled pixels are taken in order of smallest colour
 * difference to an already labelled 4-neighbour and inherit its label. Pixels
 * labelled remove are set to 0 in img. Returns 0 (img untouched) unless there
 * is at least one keep and one remove mark, or if memory runs out. */
static int watershed(int32_t *img, const int32_t *marks, int w, int h)
{
    if (w <= 0 || h <= 0)
        return 0;
    size_t n = (size_t)w * h, i;
    int have_keep = 0, have_remove = 0, ok = 0, cur = NBUCKETS;
    uint8_t *label = calloc(n, 1);
    bucket_t *q = calloc(NBUCKETS, sizeof *q);
    if (!label || !q)
        goto done;
    for (i = 0; i < n; i++) {
        if (ALPHA(marks[i]) < 128)
            continue;
        uint32_t rgb = (uint32_t)marks[i] & 0xFFFFFF;
        if (rgb == 0x0000FF) { label[i] = LBL_KEEP; have_keep = 1; }
        else if (rgb == 0xFF0000) { label[i] = LBL_REMOVE; have_remove = 1; }
    }
    if (!have_keep || !have_remove)
        goto done;
    for (i = 0; i < n; i++)
        if (label[i] && !push_neighbours(q, &cur, img, label, i, w, h))
            goto done;
    /* Pop the smallest-difference entry; if its pixel is still unlabelled it
     * takes the entry's label and offers its own neighbours. */
    while (cur < NBUCKETS) {
        bucket_t *b = &q[cur];
        if (b->head == b->len) {
            b->head = b->len = 0;
            cur++;
            continue;
        }
        uint32_t e = b->v[b->head++];
        size_t t = e & 0x7FFFFFFFu;
        if (label[t])
            continue;
        label[t] = (e & 0x80000000u) ? LBL_REMOVE : LBL_KEEP;
        if (!push_neighbours(q, &cur, img, label, t, w, h))
            goto done;
    }
    for (i = 0; i < n; i++)
        if (label[i] == LBL_REMOVE)
            img[i] = 0;
    ok = 1;
done:
    if (q) {
        for (int b = 0; b < NBUCKETS; b++)
            free(q[b].v);
        free(q);
    }
    free(label);
    return ok;
}

/* Nonzero if (x, y) is inside the image and fully transparent; pixels outside
 * the image count as not transparent. */
static int is_clear(const int32_t *px, int w, int h, int x, int y)
{
    return x >= 0 && y >= 0 && x < w && y < h && ALPHA(px[(size_t)y * w + x]) == 0;
}

/* A non-transparent pixel with both horizontal or both vertical neighbours
 * transparent becomes 0 in out; all other pixels are copied. */
static void remove_spike(const int32_t *px, int32_t *out, int w, int h)
{
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            size_t i = (size_t)y * w + x;
            int spike = ALPHA(px[i]) != 0 &&
                ((is_clear(px, w, h, x - 1, y) && is_clear(px, w, h, x + 1, y)) ||
                 (is_clear(px, w, h, x, y - 1) && is_clear(px, w, h, x, y + 1)));
            out[i] = spike ? 0 : px[i];
        }
}

/* A non-transparent pixel with any transparent 4-neighbour becomes 0 in out;
 * all other pixels are copied. */
static void clip_1px(const int32_t *px, int32_t *out, int w, int h)
{
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            size_t i = (size_t)y * w + x;
            int edge = ALPHA(px[i]) != 0 &&
                (is_clear(px, w, h, x - 1, y) || is_clear(px, w, h, x + 1, y) ||
                 is_clear(px, w, h, x, y - 1) || is_clear(px, w, h, x, y + 1));
            out[i] = edge ? 0 : px[i];
        }
}

/* Each non-transparent pixel's alpha becomes min(alpha, rounded mean alpha of
 * its in-image 3x3 neighbourhood), at least 1; RGB and transparent pixels
 * are kept. */
static void smooth(const int32_t *px, int32_t *out, int w, int h)
{
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            size_t i = (size_t)y * w + x;
            unsigned a = ALPHA(px[i]), sum = 0, cnt = 0;
            if (a == 0) {
                out[i] = px[i];
                continue;
            }
            for (int yy = y - 1; yy <= y + 1; yy++)
                for (int xx = x - 1; xx <= x + 1; xx++)
                    if (xx >= 0 && yy >= 0 && xx < w && yy < h) {
                        sum += ALPHA(px[(size_t)yy * w + xx]);
                        cnt++;
                    }
            unsigned m = (sum + cnt / 2) / cnt;
            if (m < 1)
                m = 1;
            if (m < a)
                a = m;
            out[i] = (int32_t)((a << 24) | ((uint32_t)px[i] & 0xFFFFFF));
        }
}

/* Nonzero if both arrays are non-null and hold at least width*height ints. */
static int sizes_ok(JNIEnv *env, jintArray a, jintArray b, jint w, jint h)
{
    if (!a || !b || w <= 0 || h <= 0)
        return 0;
    jlong n = (jlong)w * h;
    return (*env)->GetArrayLength(env, a) >= n && (*env)->GetArrayLength(env, b) >= n;
}

JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_EraserActivity_nativeFloodFill(
    JNIEnv *env, jobject self, jintArray pixels, jint width, jint height, jint seedX, jint seedY)
{
    (void)self;
    if (!sizes_ok(env, pixels, pixels, width, height))
        return;
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    if (!px)
        return;
    flood_fill((int32_t *)px, width, height, seedX, seedY);
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
}

JNIEXPORT jboolean JNICALL Java_com_ixdator_android_eraser_EraserActivity_nativeWaterShed(
    JNIEnv *env, jobject self, jintArray markerPixels, jintArray imagePixels, jint width, jint height)
{
    (void)self;
    if (!sizes_ok(env, markerPixels, imagePixels, width, height))
        return JNI_FALSE;
    jint *img = (*env)->GetIntArrayElements(env, markerPixels, NULL);
    jint *marks = (*env)->GetIntArrayElements(env, imagePixels, NULL);
    int ok = 0;
    if (img && marks)
        ok = watershed((int32_t *)img, (const int32_t *)marks, width, height);
    if (marks)
        (*env)->ReleaseIntArrayElements(env, imagePixels, marks, JNI_ABORT);
    if (img)
        (*env)->ReleaseIntArrayElements(env, markerPixels, img, ok ? 0 : JNI_ABORT);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Shared wrapper for the feather passes: pin both arrays and run one pass. */
static void run_pass(JNIEnv *env, jintArray pixels, jintArray result, jint w, jint h,
                     void (*pass)(const int32_t *, int32_t *, int, int))
{
    if (!sizes_ok(env, pixels, result, w, h))
        return;
    jint *in = (*env)->GetIntArrayElements(env, pixels, NULL);
    jint *out = (*env)->GetIntArrayElements(env, result, NULL);
    if (in && out)
        pass((const int32_t *)in, (int32_t *)out, w, h);
    if (out)
        (*env)->ReleaseIntArrayElements(env, result, out, 0);
    if (in)
        (*env)->ReleaseIntArrayElements(env, pixels, in, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_FeatherActivity_nativeRemoveSpike(
    JNIEnv *env, jobject self, jintArray pixels, jintArray resultPixels, jint width, jint height)
{
    (void)self;
    run_pass(env, pixels, resultPixels, width, height, remove_spike);
}

JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_FeatherActivity_nativeClip1Px(
    JNIEnv *env, jobject self, jintArray pixels, jintArray resultPixels, jint width, jint height)
{
    (void)self;
    run_pass(env, pixels, resultPixels, width, height, clip_1px);
}

JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_FeatherActivity_nativeSmooth(
    JNIEnv *env, jobject self, jintArray pixels, jintArray resultPixels, jint width, jint height)
{
    (void)self;
    run_pass(env, pixels, resultPixels, width, height, smooth);
}
