/*
 * Writes XML into an in-memory string through a fluent chain of open, write and close calls that
 * share one serializer and one namespace; toString flushes and returns the text so far. No
 * document start is ever written, so the output carries no XML declaration.
 */
package via.rider.util;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class XmlBuilder {
    private StringWriter writer = new StringWriter();
    private XmlSerializer serializer = Xml.newSerializer();
    private String namespace = null;

    public XmlBuilder(@Nullable String string) throws IOException {
        this.serializer.setOutput(this.writer);
        // A null or empty namespace becomes the empty one, so tags are written without a namespace
        // prefix.
        this.namespace = TextUtils.isEmpty(string) ? "" : string;
    }

    public XmlBuilder closeTag(@NonNull String string) throws IOException {
        this.serializer.endTag(this.namespace, string);
        return this;
    }

    public XmlBuilder writeTag(@NonNull String string, @Nullable Object object) throws IOException {
        // A null value writes nothing at all; for example writeTag("b", 5) between openTag("a")
        // and closeTag("a") gives <a><b>5</b></a>.
        if (object != null) {
            this.openTag(string);
            this.serializer.text(object.toString());
            this.closeTag(string);
        }

        return this;
    }

    public XmlBuilder openTag(@NonNull String string) throws IOException {
        this.serializer.startTag(this.namespace, string);
        return this;
    }

    @Override
    @NonNull
    public String toString() {
        try {
            this.serializer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.writer.toString();
    }
}
