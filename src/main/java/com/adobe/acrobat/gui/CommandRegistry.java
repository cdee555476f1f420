/*
 * Maps command names to UIVerb objects separately for each AcroViewContext and runs them by name
 * or by key binding. Loading the class registers one instance as the extension data provider under
 * COMMAND_REGISTRY_KEY, so each context's first getExtensionData call gets a fresh Hashtable from
 * provide. addCommand fills that table unless the name is in the disallowed set, and
 * executeCommand and executeKeymap read from it. The keymap lookups read the static keymaps
 * directly, so refresh (which registerAllCommands calls first) must run before them.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.ViewerCommand;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.util.Assert;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Registry of viewer commands, keyed by command name, with keymap lookup.
 */
public class CommandRegistry
       implements ExtensionDataProvider, ViewerCommand
{
    private static Properties disallowedCommands;
    private static Properties keymaps;
    /**
     * Interned so that provide can compare the requested name by reference.
     */
    private static final String COMMAND_REGISTRY_KEY = 
                    "CommandRegistry".intern();
    
    static {
        Extension.registerProvider (COMMAND_REGISTRY_KEY, new CommandRegistry());
    }
    
    /**
     * True only when the binding name equals the text KeyBindings builds for the event exactly.
     */
    protected static boolean matches(String s, KeyEvent k) {
        return s.equals(KeyBindings.getKeybindingText(k));
    }
    
    /**
     * Register the set of all viewer commands
     */
    public static void registerAllCommands (final AcroViewContext context) {
    	// Loads keymaps before any group registers, so later key lookups see the current
    	// preferences.
    	refresh();
    	SimpleUIVerb.registerCommands(context);
    	EditVerb.registerCommands(context);
    	PVNavigation.registerCommands(context);
    	ViewModes.registerCommands(context);
    	PrintUI.registerCommands(context);
    	VTocUIElements.registerCommands(context);
    }
    
    public static boolean isCommandDisallowed(String commandName) {
        // With no call to setDisallowedCommands the set is null, and every command counts as
        // allowed.
        return (disallowedCommands != null) && (disallowedCommands.getProperty(commandName) != null);
    }
    
    public static boolean isCommandAllowed(String commandName) {
        return ! isCommandDisallowed(commandName);
    }
    
    public static void executeCommand(AcroViewContext context, String commandName) 
                      throws Exception
    {
        executeCommand(context, context, commandName);
    }

    public static void executeCommand(TransactionExecutionContext executionContext, AcroViewContext context, String commandName) 
                      throws Exception
    {
        // Both overloads fail the same way on an unknown name: an Exception carrying the localized
        // CommandNotFound text, not a null return.
        Hashtable verbRegistry = (Hashtable) context.getExtensionData(COMMAND_REGISTRY_KEY);
        UIVerb verb = (UIVerb) verbRegistry.get(commandName);
        if (verb == null) {
            throw buildMissingCommandException(commandName);
        }
        verb.invoke(executionContext);   
    }
    
    private static Exception buildMissingCommandException(String commandName) {
        String additionalText = Util.getErrorString("Error:CommandNotFound", commandName);
        return new Exception(additionalText);
    }
    
    public static void executeCommand(Transaction executionContext, AcroViewContext context, String commandName) 
    throws Exception
    {
    	Hashtable verbRegistry = (Hashtable) context.getExtensionData(COMMAND_REGISTRY_KEY);
    	UIVerb verb = (UIVerb) verbRegistry.get(commandName);
    	if (verb == null) {
    		throw buildMissingCommandException(commandName);
    	}
    	verb.invoke (executionContext);   
    }

    public static void refresh() {
    	keymaps = ReaderPrefs.getKeymaps();
    }
    
	public static void setDisallowedCommands(String[] commandNames) 
	throws Exception
	{
		// Replaces any earlier set. The check happens only in addCommand, so commands already
		// registered stay in each context's table.
		disallowedCommands = new Properties();
    	for (int i = 0; i < commandNames.length; i++) {
    		disallowedCommands.put(commandNames[i], "");
    	}
	}

    
    // Invokes the command bound to the key event, if any; failures are ignored.
    public static void executeKeymap(AcroViewContext context, KeyEvent ke) {
        Hashtable verbRegistry = (Hashtable) context.getExtensionData(COMMAND_REGISTRY_KEY);
        UIVerb verb = findCommand(verbRegistry, ke);
        if (verb != null) {
            try {
                // Exceptions from the verb are discarded, so a failing key command has no visible
                // effect.
                verb.invoke(context);
            } catch (Exception e) {
            } 
        }
    }

	public static Properties getKeymaps() {
		return keymaps;
	}
	
	/**
	 * Returns null if no keybinding exists for that command
	 */
	public static KeyEvent makeKeyEvent(Component component, String command) {
		KeyEvent ke;
		// Scans all bindings in Hashtable order and returns the first one that is bound to the
		// command and has a non-zero key code. If two keys map to the same command, either one may
		// win.
		Enumeration keybindings = keymaps.keys();
		while (keybindings.hasMoreElements()) {
			String keyName = (String) keybindings.nextElement();
			String commandName = keymaps.getProperty(keyName);
			if (keymaps.getProperty(keyName).equals(command)) {
				String mainKeyText = KeyBindings.getMainKeyText(keyName);
				if (mainKeyText != null) {
					int modifiers = KeyBindings.getModifiers(keyName);
					char keyCode = KeyBindings.getKeyCode(keyName);
					if (keyCode != '\0') {
						// Built as a KEY_RELEASED event with VK_UNDEFINED, so only the modifiers
						// and key character carry the binding.
						ke = new KeyEvent(component, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, KeyEvent.VK_UNDEFINED, keyCode);
						return ke;
						
					}
				}
			}
		}				
		return null;
	}
    
    protected static UIVerb findCommand(Hashtable verbRegistry, KeyEvent ke) {
    	// Stops at the first binding that matches. If that name has no verb in this context's
    	// table, the result is null and no other binding is tried.
    	for (Enumeration keybindings = keymaps.keys(); keybindings.hasMoreElements(); ) {
    		String keyName = (String) keybindings.nextElement();
    		if (matches(keyName, ke)) {
    			String commandName = keymaps.getProperty(keyName);
    			return (UIVerb) verbRegistry.get(commandName);
    		}
    	}
    	return null;
    }
   
    public static void addCommand(UIVerb verb, AcroViewContext context, String commandName) {
        if (isCommandAllowed(commandName)) {
        	Hashtable verbRegistry = (Hashtable) context.getExtensionData(COMMAND_REGISTRY_KEY);
        	verbRegistry.put(commandName, verb);
        }
    } 

    @Override
    public Object provide (String name, Extensible target) {
    	// A reference comparison: the name matches only when the caller passes the interned key
    	// itself.
    	if (name != COMMAND_REGISTRY_KEY) {
    		throw new ProviderNotFoundException(name);
    	}
        Assert.notFalse(target instanceof AcroViewContext);
        AcroViewContext context = (AcroViewContext) target;
        // Each context gets its own empty table, which addCommand then fills.
        return new Hashtable();
    }
}
