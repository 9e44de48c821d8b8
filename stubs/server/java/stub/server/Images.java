/*
 * App 后端的替身（stand-in for the app's backend）：图片地址指向替身自己，这里画纯色占位图，
 * 以及注册/找回密码用的图片验证码（七段数码）。
 */
package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Images {
    /** 每个数字亮的段：上、右上、右下、下、左下、左上、中 */
    private static final String[] SEGMENTS = {"1111110", "0110000", "1101101", "1111001", "0110011",
            "1011011", "1011111", "1110000", "1111111", "1111011"};

    static byte[] plain(String name) {
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
        g.fillRect(0, 0, 160, 100);
        return png(img);
    }

    static byte[] digits(String code) {
        BufferedImage img = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), 40);
        g.setColor(new Color(0x2B7BE5));
        for (int k = 0; k < code.length(); k++) {
            String s = SEGMENTS[code.charAt(k) - '0'];
            int x = 6 + 24 * k;
            int[][] r = {{x + 2, 4, 12, 3}, {x + 14, 6, 3, 13}, {x + 14, 21, 3, 13}, {x + 2, 33, 12, 3},
                    {x - 1, 21, 3, 13}, {x - 1, 6, 3, 13}, {x + 2, 18, 12, 3}};
            for (int j = 0; j < 7; j++) {
                if (s.charAt(j) == '1') {
                    g.fillRect(r[j][0], r[j][1], r[j][2], r[j][3]);
                }
            }
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
