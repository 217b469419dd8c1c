/*
 * Stand-in: MLog, a helper of the MQTT client build the SDK was made with (Paho 1.2.5, which the
 * build uses, has no such class). It names the Paho reason code found in an exception's text.
 */
package org.eclipse.paho.client.mqttv3.logging;

import org.eclipse.paho.client.mqttv3.MqttException;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MLog {

    private static final Pattern CODE = Pattern.compile("\\((\\d+)\\)");

    /**
     * Prefixes the text with the MqttException.REASON_CODE_* name of the first "(code)" it holds,
     * for example "Connection lost (32109)" becomes "[REASON_CODE_CONNECTION_LOST] Connection lost
     * (32109)". Text without a known code is returned as it is.
     */
    public static String getMessageByResponseCode(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = CODE.matcher(text);
        if (matcher.find()) {
            int code = Integer.parseInt(matcher.group(1));
            for (Field field : MqttException.class.getFields()) {
                try {
                    if (field.getName().startsWith("REASON_CODE_") && field.getType() == short.class && field.getShort(null) == code) {
                        return "[" + field.getName() + "] " + text;
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return text;
    }
}
