// Stand-in of the SynerJ phone platform: animation decoded from GIF data.
package com.motorola.synerj.ui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.microedition.lcdui.Image;

public class GifAnimation extends Animation {

    static {
        phone.Emu.init();
    }

    private GifAnimation(Image[] frames, int[] delays) {
        super(frames, delays);
    }

    /** Decodes every frame of a GIF, drawn over the previous ones, with its delay. */
    public static GifAnimation createAnimation(byte[] data, int offset, int length) {
        try {
            ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length));
            Iterator readers = ImageIO.getImageReadersByFormatName("gif");
            ImageReader reader = (ImageReader) readers.next();
            reader.setInput(in);
            int n = reader.getNumImages(true);
            Image[] frames = new Image[n];
            int[] delays = new int[n];
            IIOMetadataNode screen = (IIOMetadataNode) ((IIOMetadataNode) reader.getStreamMetadata()
                    .getAsTree("javax_imageio_gif_stream_1.0")).getElementsByTagName("LogicalScreenDescriptor").item(0);
            BufferedImage canvas = new BufferedImage(Integer.parseInt(screen.getAttribute("logicalScreenWidth")),
                    Integer.parseInt(screen.getAttribute("logicalScreenHeight")), BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < n; i++) {
                BufferedImage frame = reader.read(i);
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode desc = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                delays[i] = gce == null ? 0 : Integer.parseInt(gce.getAttribute("delayTime")) * 10;
                int x = Integer.parseInt(desc.getAttribute("imageLeftPosition"));
                int y = Integer.parseInt(desc.getAttribute("imageTopPosition"));
                Graphics2D g = canvas.createGraphics();
                g.drawImage(frame, x, y, null);
                g.dispose();
                int w = canvas.getWidth();
                int h = canvas.getHeight();
                int[] rgb = canvas.getRGB(0, 0, w, h, null, 0, w);
                frames[i] = Image.createRGBImage(rgb, w, h, true);
            }
            reader.dispose();
            return new GifAnimation(frames, delays);
        } catch (IOException e) {
            throw new IllegalArgumentException("bad GIF data: " + e);
        }
    }
}
