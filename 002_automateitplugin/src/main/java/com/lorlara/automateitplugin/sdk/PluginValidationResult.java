package com.lorlara.automateitplugin.sdk;

/**
 * Holds a validity flag and a message. Neither field changes after construction.
 */
public final class PluginValidationResult
{    
    //------------------------------------------------------------------------//
    //  Members
    //------------------------------------------------------------------------//
    private boolean valid         = false;
    /**
     * Always overwritten by the constructor, so a caller passing null gets null back from
     * getErrorMessage.
     */
    private String  errorMessage  = "";
    
    //------------------------------------------------------------------------//
    //  Public static methods
    //------------------------------------------------------------------------//
    /**
     * Get a validation result of true for validity. Shortcut for a verification that's always true.
     * @return Validation result
     */
    public static PluginValidationResult getValidResult()
    {
        // Returns a new instance on every call, with an empty message.
        return new PluginValidationResult(true, "");
    }
    
    //------------------------------------------------------------------------//
    //  Public constructor
    //------------------------------------------------------------------------//
    /**
     * Constructor. 
     * @param isValid True if plugin desired state is valid. False otherwise
     * @param errorMessage An error message to display if desired state is not valid. Isn't necessary for 
     * valid=true, should not be 0 length string if valid=false.
     */
    public PluginValidationResult(boolean isValid, String errorMessage)
    {
        this.valid         = isValid;
        this.errorMessage  = errorMessage;
    }
    
    //------------------------------------------------------------------------//
    //  Public methods
    //------------------------------------------------------------------------//
    /**
     * Gets whether the plugin's configured state is valid
     * @return True if plugin's configured state is valid. False otherwise.
     */
    public boolean isValid()
    {
        return this.valid;
    }

    /**
     * Gets an error message to display to the user if {@link PluginValidationResult#isValid()} returns false.
     * @return Error message as given to the constructor.
     */
    public String getErrorMessage()
    {
        return this.errorMessage;
    }
    
}
