package com.brasatia.ruleprocessor;

import java.io.Serializable;

/**
 * State handed to the rule processor by RuleProcessorClient.sendState.
 */
public class State implements Serializable {
}
