/*
 * Part of the server stand-in: a house's share poster (Share/CreatePoster {HouseId, HouseType 1
 * second-hand, 2 new-house project, 3 rent}): a picture drawn from the house's name and figures,
 * saved with the uploads; its address comes back at the top level as templatePath.
 */
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

class PosterApi {

    static void register(HouseServer server) {
        server.add("Share/CreatePoster", PosterApi::createPoster);
    }

    static Object createPoster(Call call) throws Exception {
        String type = call.param("HouseType");
        Map<String, String> house = ListingApi.house(call.store(), type.equals("3") ? "2" : type.equals("2") ? "3" : "1", call.param("HouseId"));
        if (house == null || !type.matches("[123]")) {
            return Reply.fail("房源不存在");
        }
        String[] lines = type.equals("3")
                ? new String[]{house.get("DistrictName"), house.get("Rent") + "元/月", house.get("Acreage") + "㎡", "编号" + house.get("HousingSourceNo")}
                : type.equals("2") ? new String[]{house.get("HousePremisesName"), house.get("Monovalent") + "元/㎡", house.get("Region")}
                : new String[]{house.get("DistrictName"), house.get("Total") + "万", house.get("Acreage") + "㎡", "编号" + house.get("HousingSourceNo")};
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 320);
        g.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(String.valueOf(lines[i]), 20, 40 + 30 * i);
        }
        g.dispose();
        File poster = new File(call.store().uploadDir(), "poster" + call.store().nextId("file") + ".png");
        ImageIO.write(image, "png", poster);
        Map<String, Object> reply = Reply.ok("生成成功");
        reply.put("templatePath", call.store().fileUrl(poster.getName()));
        return reply;
    }
}
