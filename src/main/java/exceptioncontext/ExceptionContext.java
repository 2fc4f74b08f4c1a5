/*
 * Builds the text of an exception message: the given message, followed by a numbered list of the
 * context entries as key=value pairs and a closing dashed line. With no entries, the message comes
 * back as it was, and a null message becomes an empty string.
 */
package exceptioncontext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.tuple.Pair;

public class ExceptionContext implements MessageFormatter, Serializable {

    private final List<Pair<String, Object>> contextEntries =
            new ArrayList<>();

    @Override
    public String formatMessage(String message) {
        StringBuilder buffer = new StringBuilder(256);

        if(null != message) {
            buffer.append(message);
        }

        if(contextEntries.size() > 0) {
            // The line break is added only after a non-empty message, so that a null or empty
            // message does not start with a blank line.
            if(buffer.length() > 0) {
                buffer.append('\n');
            }
            buffer.append("Exception Context:\n");

            int itemCount = 0;

            // For example, message "Failed" with entries (a,1) and (b,null) gives "Failed", then
            // "Exception Context:", then tab-indented "[1:a=1]" and "[2:b=null]", each on its own
            // line.
            for(Pair<String, Object> entry : contextEntries) {
                buffer.append("\t[");
                // The pre-increment makes numbering start at 1.
                buffer.append(++itemCount);
                buffer.append(':');
                buffer.append(entry.getKey());
                buffer.append("=");
                Object value = entry.getValue();
                if(null == value) {
                    buffer.append("null");
                } else {
                    String valueStr;
                    // If a value's toString throws an Exception, its stack trace is written in its
                    // place, so the message is still built. Errors are not caught here.
                    try {
                        valueStr = value.toString();
                    } catch (Exception e){
                        valueStr = "Exception thrown on toString(): " +
                                ExceptionUtils.getStackTrace(e);
                    }
                    buffer.append(valueStr);
                }
                buffer.append("]\n");
            }
            buffer.append("---------------------------------");
        }
        return buffer.toString();
    }

}
