/*
 * Parses a response into a ResultModel of RecordModel items with the shared Gson, then fills each
 * record's named fields from key/value pairs stored under "list" in its attributes object. The
 * field copy runs in its own try, so a failure there still returns the parsed result, and the
 * response is closed in finally whatever happens.
 */
package com.talvavan.pay.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ResultModel;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class RecordResponseConverter extends AbsCallback<ResultModel<RecordModel>> {

    public ResultModel<RecordModel> parseRecordResponse(Response response) {
        ResponseBody body = response.body();
        if (body == null) return null;
        ResultModel<RecordModel> data = null;
        try {
            Gson gson = GsonHelper.getGson();
            // The TypeToken keeps ResultModel<RecordModel> at runtime; with ResultModel.class
            // alone Gson would fill the list with untyped maps instead of RecordModel objects.
            Type type = new TypeToken<ResultModel<RecordModel>>() {
            }.getType();
            data = gson.fromJson(new JsonReader(body.charStream()), type);
            // An exception here stops the copy at that entry, for example a NullPointerException
            // from an entry lacking "key" or "value", a NumberFormatException from a non-numeric
            // timezone, or a ClassCastException when "list" is not an array. Fields set so far
            // stay set, later entries and records are skipped, and data is still returned.
            try {
                // Copy the key-value entries of each record's attributes into its fields
                if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                    List<RecordModel> recordModels = data.getList();
                    for (int i = 0, size = recordModels.size(); i < size; i++) {
                        RecordModel recordModel = recordModels.get(i);
                        JsonObject recordObj = recordModel.getAttributes();
                        if (recordObj != null) {
                            // getAsJsonArray yields null when attributes has no "list" member, and
                            // the check below then skips the record.
                            JsonArray recordArray = recordObj.getAsJsonArray("list");
                            if (recordArray != null && recordArray.size() > 0) {
                                for (int j = 0; j < recordArray.size(); j++) {
                                    JsonElement jsonElement = recordArray.get(j);
                                    // Non-object entries are skipped and unmatched keys are
                                    // ignored; when a key repeats, the later entry overwrites the
                                    // earlier one.
                                    if (jsonElement.isJsonObject()) {
                                        JsonObject jsonObj = (JsonObject) jsonElement;
                                        String key = jsonObj.get("key").getAsString();
                                        String value = jsonObj.get("value").getAsString();
                                        if ("name".equals(key)) {
                                            recordModel.setName(value);
                                        } else if ("family_name".equals(key)) {
                                            recordModel.setFamilyName(value);
                                        } else if ("gender".equals(key)) {
                                            recordModel.setGender(value);
                                        } else if ("birthday".equals(key)) {
                                            recordModel.setBirthday(value);
                                        } else if ("calendar_type".equals(key)) {
                                            recordModel.setCalendarType(value);
                                        } else if ("timezone".equals(key)) {
                                            // The three timezone values are parsed to int, so "8"
                                            // becomes 8; every other key is stored as the raw
                                            // string.
                                            recordModel.setTimezone(Integer.parseInt(value));
                                        } else if ("default_hour".equals(key)) {
                                            recordModel.setDefaultHour(value);
                                        } else if ("relation".equals(key)) {
                                            recordModel.setRelation(value);
                                        } else if ("male_name".equals(key)) {
                                            recordModel.setMaleName(value);
                                        } else if ("male_birthday".equals(key)) {
                                            recordModel.setMaleBirthday(value);
                                        } else if ("male_calendar_type".equals(key)) {
                                            recordModel.setMaleCalendarType(value);
                                        } else if ("male_default_hour".equals(key)) {
                                            recordModel.setMaleDefaultHour(value);
                                        } else if ("male_timezone".equals(key)) {
                                            recordModel.setMaleTimezone(Integer.parseInt(value));
                                        } else if ("female_name".equals(key)) {
                                            recordModel.setFemaleName(value);
                                        } else if ("female_birthday".equals(key)) {
                                            recordModel.setFemaleBirthday(value);
                                        } else if ("female_calendar_type".equals(key)) {
                                            recordModel.setFemaleCalendarType(value);
                                        } else if ("female_default_hour".equals(key)) {
                                            recordModel.setFemaleDefaultHour(value);
                                        } else if ("female_timezone".equals(key)) {
                                            recordModel.setFemaleTimezone(Integer.parseInt(value));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        } finally {
            // Runs even when fromJson throws, so the body is released before the exception
            // propagates.
            response.close();
        }

        return data;
    }

    /**
     * The result is a ResultModel<RecordModel> or null.
     */
    @Override
    public ResultModel<RecordModel> convertResponse(Response response) {
        // OkGo calls this to produce the callback's value; all the work is in parseRecordResponse,
        // which subclasses can also call directly.
        return parseRecordResponse(response);
    }

}
