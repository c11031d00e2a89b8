package com.brasatia.ruleprocessor;

import javax.naming.InitialContext;

/**
 * Client for the rule processor.
 */

public class RuleProcessorClient {
   private String m_webServerAddress;


   public static void main(String[] args) {
      System.out.println("heelo");
   }

   public RuleProcessorClient() throws Exception {
   }

   /**
    * This always returns null and never sends the state.
    */
   public State sendState(State state) {
      return null;
   }

  /**
   * Returns the naming context used to reach the rule processor.
   * @throws java.lang.Exception Error is thrown.
   */
    private InitialContext getInitialContext()
                                          throws Exception {
      // This always returns null, so callers get no naming context.
      return null;

   }
}
