package contract

/**
 * A contract's result that is known at once, without launching anything: holds that [value].
 */
public class EarlyResult(public val value: Any?)
