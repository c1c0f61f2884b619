package app.json.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.encoding.EncodingException;
import app.encoding.FieldDescriptor;
import app.encoding.ObjectEncoder;

/** Job 36: the JSON encoder writes an object's fields through the encoder registered for its class. */
@RunWith(RobolectricTestRunner.class)
public class JsonValueWriterTest {

    static final class Payment {
        final String payee;
        final int amount;
        final Boolean paid;
        final String note;

        Payment(String payee, int amount, Boolean paid, String note) {
            this.payee = payee;
            this.amount = amount;
            this.paid = paid;
            this.note = note;
        }
    }

    static final ObjectEncoder<Payment> PAYMENT = (payment, context) -> {
        context.addObject(new FieldDescriptor("payee"), payment.payee);
        context.addInt(new FieldDescriptor("amount"), payment.amount);
        context.addObject(new FieldDescriptor("paid"), payment.paid);
        context.addObject(new FieldDescriptor("note"), payment.note);
        context.addObject(new FieldDescriptor("on"), new Date(0));
        context.addObject(new FieldDescriptor("codes"), Arrays.asList(7, 8));
    };

    static String encode(Object value, boolean ignoreNulls) throws Exception {
        JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder();
        builder.registerObjectEncoder(Payment.class, PAYMENT);
        StringWriter out = new StringWriter();
        JsonValueWriter writer = new JsonValueWriter(new BufferedWriter(out), builder.objectEncoders,
                builder.valueEncoders, builder.fallbackEncoder, ignoreNulls);
        writer.encodeValue(value);
        writer.writer.flush();
        return out.toString();
    }

    @Test
    public void writesTheFieldsOfAnObject() throws Exception {
        assertEquals("{\"payee\":\"Lina\",\"amount\":25,\"paid\":true,\"note\":null,"
                        + "\"on\":\"1970-01-01T00:00:00.000Z\",\"codes\":[7,8]}",
                encode(new Payment("Lina", 25, true, null), false));
        assertEquals("{\"payee\":\"Lina\",\"amount\":25,\"paid\":true,"
                        + "\"on\":\"1970-01-01T00:00:00.000Z\",\"codes\":[7,8]}",
                encode(new Payment("Lina", 25, true, null), true));
    }

    @Test
    public void aClassWithoutEncoderIsRefused() {
        EncodingException e = assertThrows(EncodingException.class, () -> encode(new Thread(), false));
        assertEquals("Couldn't find encoder for type java.lang.Thread", e.getMessage());
    }
}
