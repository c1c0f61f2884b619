package reader;

/**
 * Base of the readers that decode a barcode one image row at a time.
 */
public abstract class RowReader {
}
