/*
 * Integer codes for business actions; ACTIONMAX equals the highest code, so valid codes run 0 to
 * 1.
 */
package com.brasatia.ruleprocessor;

public class BusinessActionFactoryTypes {
   public static final int DO_IT=0;
   public static final int TEST_ACTION_1=1;
   
   public static final int ACTIONMAX=1; 
   
   private BusinessActionFactoryTypes(){
   }
}
