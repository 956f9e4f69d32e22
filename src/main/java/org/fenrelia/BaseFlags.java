/*
 * Pairs a base name with an AgentCommunication feature flag. fillList appends the four pairs MVS,
 * WIN, UNIX and REST_API, in that order, without clearing the list first.
 */
package org.fenrelia;

import java.util.ArrayList;

class BaseFlags {
   String m_szBaseName;
   int m_nFlag;

   public BaseFlags(String szBaseName, int nFlag) {
      this.m_szBaseName = szBaseName;
      this.m_nFlag = nFlag;
   }

   public static void fillList(ArrayList<BaseFlags> list) {
      list.add(new BaseFlags("MVS", AgentCommunication.FEATURE_BASE_MVS));
      list.add(new BaseFlags("WIN", AgentCommunication.FEATURE_BASE_WIN));
      list.add(new BaseFlags("UNIX", AgentCommunication.FEATURE_BASE_UNIX));
      list.add(new BaseFlags("REST_API", AgentCommunication.FEATURE_REST_API));
   }
}
