/*
 * Decodes images and caches them by path in one shared instance, which the static initializer
 * creates. The first call to getInstance starts a one-time preload on a background thread.
 * getImage and ensureImage both go through createContent, which checks the ObjectCache while
 * holding its lock, decodes on a miss and stores the result. getImage falls back to a default icon
 * read once at construction.
 */
package app.ui;

import com.motorola.synerj.ui.GifAnimation;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageFactory implements Runnable {
  private static final int cacheSize;
  private static final int loadTimeout = TextUtil.parseIntOr("200", 200);
  private static ImageFactory instance;

  private ObjectCache cache;
  private MediaHolder defaultImage;
  private boolean loading;

  static {
    SettingsCache ss = SettingsCache.getSharedInstance();
    // Setting 44 gives the cache capacity; it defaults to 60 entries.
    cacheSize = ss.systemSettings.getInt(44, 60);

    instance = new ImageFactory();
  }

  private ImageFactory() {
    this.cache = ObjectCache.create(
      "IMAGE", cacheSize);

    ImageBytes defaultIcon =
      new ImageBytes("dc:default-channel-icon.png");
    InputStream is = defaultIcon.openStream();
    try {
      this.defaultImage = new MediaHolder(0,
        Image.createImage(is));
    } catch (Throwable t) {
      LogFacade.logError(new StringBuffer().append("Problem creating default image: ").append(t).toString());
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException ioe) {
      }
    }
  }

  public static ImageFactory getInstance() {
    // The flag is set before loading starts, so later calls skip the preload.
    if (!instance.loading) {
      instance.loading = true;
      instance.startLoading(true);
    }
    return instance;
  }

  public final MediaHolder getImage(ImageBytes key) {
    return getImageOrDefault(key, true);
  }

  private MediaHolder getImageOrDefault(ImageBytes key, boolean useDefault) {
    MediaHolder holder = createContent(this.cache, key);
    // When useDefault is false, a miss returns null.
    if ((holder == null) && (useDefault)) {
      holder = this.defaultImage;
    }
    return holder;
  }

  public final MediaHolder getCachedImage(String path) {
    try {
      return (MediaHolder)this.cache.get(path);
    } catch (OutOfMemoryError oome) {
    }
    return this.defaultImage;
  }

  public final void startLoading(boolean async)
  {
    try {
      if (!async) {
        // The synchronous path passes a cache size of 0 or 1 as -1.
        int size = cacheSize <= 1 ? -1 : cacheSize;
        IconResolver.preloadIcons(this, size, null, loadTimeout);
      } else {
        Thread t = new Thread(this, "ImageCachingThread");

        // The caller blocks on the instance monitor until another thread calls notify on it; run
        // passes instance to IconResolver.preloadIcons.
        synchronized(instance) {
          t.start();
          instance.wait();
        }
      }
    } catch (Throwable e) {}
  }

  public final void run()
  {
    try {
      IconResolver.preloadIcons(this, TextUtil.parseIntOr("-1", -1), instance, loadTimeout);
    }
    catch (Throwable e)
    {
    }
  }

  public final boolean ensureImage(ChannelView channelView, FeedItem channelItem, String key) {
    boolean available = false;
    try {
      // A hit under the given key returns at once. Otherwise an icon holder is built from the
      // channel and item, and createContent decodes it into the cache under the holder's own path.
      // Any error gives false.
      available = this.cache.get(key) != null;
      if (!available) {
        ImageBytes holder = IconResolver.makeIconHolder(channelView, channelItem);
        available = createContent(this.cache, holder) != null;
      }
    } catch (Throwable t) {
      LogFacade.logWarn(new StringBuffer().append("ImageFactory.handleImage error ").append(t).toString());
      available = false;
    }

    return available;
  }

  public final void trimCache(int size) {
    this.cache.setMaxSize(size);
  }

  public static MediaHolder createContent(ObjectCache cache, ImageBytes key) {
    InputStream imageIn = null;
    String path = key.path;
    // Holding the cache lock makes lookup, decode and put one step, so two threads asking for the
    // same path decode it only once.
    synchronized (cache) {
      MediaHolder imageHolder = (MediaHolder)cache.get(path);
      if (imageHolder != null) {
        return imageHolder;
      }
      try {
        char c = key.getType();
        // For type 'g' with setting 127 on, the bytes are decoded as a GIF animation. A duration
        // from 11 up to Integer.MAX_VALUE - 1 gives a looping animation of kind 1. Any other
        // duration, such as 10, gives a still image of kind 0 built from the same bytes.
        if (c == 'g') {
          if (SimpleSettings.getBoolean(127)) {
            Object[] results = ImageBytes.readBytes(key);
          int size = ((Integer)results[1]).intValue();
            byte[] imageBytes = (byte[])results[0];
            GifAnimation animation = GifAnimation.createAnimation(imageBytes, 0, size);
            int animDuration = animation.getDuration();
            if ((animDuration > 10) && (animDuration < Integer.MAX_VALUE)) {
              animation.setInfinite(true);
              imageHolder = new MediaHolder(1, animation);
            } else {
              imageHolder = new MediaHolder(0, Image.createImage(imageBytes, 0, size));
            }
          } else {
            imageIn = key.openStream();
            imageHolder = new MediaHolder(0, Image.createImage(imageIn));
          }
        } else if (c == 's') {
          // Type 's' is never decoded or cached.
          return null;
        } else {
          imageIn = key.openStream();
          imageHolder = new MediaHolder(0, Image.createImage(imageIn));
        }

        int imageArea = imageHolder.getWidth() * 
			                      imageHolder.getHeight();

        // Images larger than 2600 pixels trigger a garbage collection before they are cached; for
        // example, 52x51 is 2652 pixels.
        if (imageArea > 2600) {
          System.gc();
        }
        cache.put(path, imageHolder);
        return imageHolder;
      } catch (Throwable t) {
        LogFacade.logWarn(new StringBuffer().append("createCahceContent error: ").append(t).toString());

        return null;
      }
      finally
      {
        if (imageIn != null) {
          try { imageIn.close(); } catch (IOException ioe) {}
        }
      }
    }
  }
}
