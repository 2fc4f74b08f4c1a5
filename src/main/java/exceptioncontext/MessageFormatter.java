package exceptioncontext;

/**
 * Lets an exception's message be combined with extra context, as ExceptionContext does with its
 * entries.
 */
public interface MessageFormatter {

    /**
     * Format the given message with the context contained with this exception.
     *
     * @param message the initial message
     * @return the formatted message
     */
    String formatMessage(String message);

}
