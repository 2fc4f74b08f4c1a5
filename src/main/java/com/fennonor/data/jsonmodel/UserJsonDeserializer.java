/*
 * Builds a UserJson by hand from a parsed JSON tree instead of through Jackson's bean mapping. It
 * reads the tree once and pulls each scalar out by key. It then collects the meta pairs into
 * MetaData objects and copies the id, names, contact fields and those pairs into a new UserJson.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fennonor.data.model.MetaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserJsonDeserializer extends StdDeserializer<UserJson> {
    /**
     * The no-argument form passes a null handled type on to StdDeserializer.
     */
    public UserJsonDeserializer(){
        this(null);
    }
    public UserJsonDeserializer(Class<?> vc) {
        super(vc);
    }
    @Override
    public UserJson deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // Reads the whole user object into a tree once, so keys can be looked up in any order.
        JsonNode node = jp.getCodec().readTree(jp);
        // Needs id as a JSON integer that fits an int: the cast to IntNode fails for any other
        // node type, and a missing key gives null.
        int id = ((IntNode) node.get("id")).numberValue().intValue();
        int status = Integer.parseInt(node.get("status").asText());
        // Every key read here must be present, or the call on the null result throws. A JSON null
        // does not fail: asText turns it into the text "null".
        String user_name = node.get("user_name").asText();
        String full_name = node.get("full_name").asText();
        String nick_name = node.get("nick_name").asText();
        String email = node.get("email").asText();
        String address = node.get("address").asText();
        String phone = node.get("phone").asText();
        String created_at = node.get("created_at").asText();
        String updated_at = node.get("updated_at").asText();
        List<MetaData> metaDataList = new ArrayList<>();
        // meta must be present. An empty array leaves the list empty, and each element needs both
        // meta_key and meta_value.
        Iterator<JsonNode> it = node.get("meta").elements();
        while (it.hasNext()){
            JsonNode next = it.next();
            JsonNode meta_key = next.get("meta_key");
            JsonNode meta_value = next.get("meta_value");
            metaDataList.add(new MetaData(0,meta_key.asText(),meta_value.asText()));
        }
        // UserJson holds no status, dates or address text; the rest is handed on.
        UserJson user = new UserJson();
        user.setId(id);
        user.setUser_name(user_name);
        user.setFull_name(full_name);
        user.setNick_name(nick_name);
        user.setEmail(email);
        user.setPhone(phone);
        // Copies key and value from each MetaData into a UserJson.MetaJson, keeping the order.
        // last_active, the address list and subscription_user are never set, so they stay null.
        List<UserJson.MetaJson> meta = new ArrayList<>();
        for (MetaData data : metaDataList) {
            UserJson.MetaJson entry = new UserJson.MetaJson();
            entry.setMeta_key(data.getMetaKey());
            entry.setMeta_value(data.getMetaValue());
            meta.add(entry);
        }
        user.setMeta(meta);
        return user;
    }
}
