/*
 * Keeps named boolean flags for the scenario interpreters, storing only true flags so an absent
 * name reads as false. operation parses "name := true|false" and sets or removes the flag;
 * condition parses "name = true|false" and tests it. Both split on whitespace, so the operator
 * needs spaces around it, and both stop after the first right-hand side.
 */
package org.garmelia.gassan.model.translator;

/**
 * Status管理
 */
public class StatusManager implements java.io.Serializable{


	private java.util.Hashtable flag = null;

	public StatusManager(){
		flag = new java.util.Hashtable();
	}

	/**
	 * 現在のステータスを評価する
	 * 「名前 = true|false」の条件を満たすか？
	 */
	public boolean condition(java.lang.String eval_condition){
		boolean b = false;
		if(eval_condition!=null){
			// E.g. "seen = false" is true when seen was never set or was cleared, while
			// "seen=true" is one token with no operator and gives false.
			java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(eval_condition);
			boolean assigned = false;
			java.lang.String previous = null;
			while(tokenizer.hasMoreTokens()){
				java.lang.String token = tokenizer.nextToken();

				if(assigned){
					java.lang.String current = token;
					if(current.equals("true")){
						java.lang.Boolean bobj = (java.lang.Boolean)flag.get(previous);
						if(bobj!=null && bobj.booleanValue()==true){
							b = true;
						}
					}else if(current.equals("false")){
						java.lang.Boolean bobj = (java.lang.Boolean)flag.get(previous);
						if(bobj!=null){
							if(!bobj.booleanValue()){
								b = true;
							}
						}else{
							b = true;
						}
					}
					//右辺の評価で終了
					break;
				}
				if(token.equals("=")){
					assigned = true;
					continue;
				}
				previous = token;
			}
		}
		return b;
	}

	/**
	 * operationの処理
	 * 「名前 := true|false」でフラグを設定する
	 */
	public void operation(java.lang.String eval_operation){
		if(eval_operation!=null){
			java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(eval_operation);
			boolean assigned = false;
			java.lang.String previous = null;
			while(tokenizer.hasMoreTokens()){
				java.lang.String token = tokenizer.nextToken();

				if(assigned){
					java.lang.String current = token;
					// Any right side other than true or false changes nothing, and a string
					// without the operator sets no flag.
					if(current.equals("true")){
						java.lang.Boolean bobj = new java.lang.Boolean(true);
						flag.put(previous,bobj);
					}else if(current.equals("false")){
						//存在すれば削除する
						flag.remove(previous);
					}
					//右辺の処理で終了
					break;
				}
				if(token.equals(":=")){
					assigned = true;
					continue;
				}
				previous = token;
			}
		}
	}

}
