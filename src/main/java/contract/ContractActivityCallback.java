package contract;

/**
 * Implemented by the activity that hosts AddBusinessCardFragment. The fragment casts its context
 * to this type in onAttach, so the host must implement it. It declares no methods.
 */
public interface ContractActivityCallback {
}
