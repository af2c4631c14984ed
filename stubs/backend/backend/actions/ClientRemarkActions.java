package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: an agent's payment proof for one of his clients (app.client.api.ClientRequests).
 * UploadRemarkImage ({seller_id, imageSuffix, imageBinary}): the picture, kept in remark_images and
 * served back; Data its address. AddClientRemark ({seller_id, clientid, remark, imageUrls}): the
 * proof of a client of the seller's organs (client_states), filed in client_payments, which
 * PaymentInfoList lists.
 */
public final class ClientRemarkActions {

    private ClientRemarkActions() {
    }

    public static void register(BackendServer server) {
        server.onOperation("UploadRemarkImage", ClientRemarkActions::uploadImage);
        server.onOperation("AddClientRemark", ClientRemarkActions::addRemark);
    }

    static JsonObject uploadImage(Call call) {
        if (call.str("imageBinary").isEmpty()) {
            return Call.fail("图片为空");
        }
        String suffix = call.str("imageSuffix").isEmpty() ? "jpg" : call.str("imageSuffix");
        synchronized (call.data) {
            return Call.ok("上传成功", ProfileActions.keepPicture(call, "remark_images", "remark", "proof." + suffix,
                    ProfileActions.picture(call.str("imageBinary"))));
        }
    }

    static JsonObject addRemark(Call call) {
        JsonElement images = call.params.get("imageUrls");
        boolean noImages = images == null || !images.isJsonArray() || images.getAsJsonArray().size() == 0;
        if (noImages && call.str("remark").trim().isEmpty()) {
            return Call.fail("请上传付款凭证或填写备注");
        }
        synchronized (call.data) {
            JsonObject client = client(call);
            if (client == null) {
                return Call.fail("请选择客户");
            }
            JsonObject row = new JsonObject();
            row.addProperty("shSellerId", call.str("seller_id"));
            row.addProperty("clientId", call.str("clientid"));
            row.addProperty("clientName", client.get("client_name").getAsString());
            row.addProperty("remark", call.str("remark"));
            row.addProperty("uploadTime", OrdersB2BOrderActions.now());
            row.add("imageUrls", noImages ? new JsonArray() : images.getAsJsonArray());
            call.data.table("client_payments").add(row);
        }
        return Call.reply(Call.OK, "提交成功", null);
    }

    /** The client of the call's clientid among the seller's organs, or null. */
    static JsonObject client(Call call) {
        JsonObject state = call.data.find("client_states", "seller_id", call.str("seller_id"));
        for (JsonElement organ : state == null ? new JsonArray() : state.getAsJsonArray("organs")) {
            for (JsonElement c : organ.getAsJsonObject().getAsJsonArray("clients")) {
                if (c.getAsJsonObject().get("client_id").getAsString().equals(call.str("clientid"))) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
