package app.result

import android.content.Context
import android.content.Intent
import contract.EarlyResult

/**
 * Base for contracts that turn an input into an [Intent] and a result code with its data into an
 * output.
 */
public abstract class IntentResultContract {

    /**
     * Creates the intent to launch for the given input.
     *
     * @param context used to create the intent.
     * @param input the input of the contract.
     * @return the intent to launch.
     */
    public abstract fun createIntent(context: Context, input: Any?): Intent

    /**
     * Returns null unless a subclass provides a result.
     *
     * @param context the caller's context.
     * @param input the input of the contract.
     */
    public open fun getSynchronousResult(context: Context, input: Any?): EarlyResult? = null

    /**
     * Converts a result code and its data to the output.
     *
     * @param resultCode the result code.
     * @param intent result data, may be null.
     *
     * @return the parsed output.
     */
    public abstract fun parseResult(resultCode: Int, intent: Intent?): Any?
}
