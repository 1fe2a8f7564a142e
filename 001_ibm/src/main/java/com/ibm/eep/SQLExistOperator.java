package com.ibm.eep;

import java.sql.ResultSet;

/**
 * The SQLExistOperator is a special SQL operator that is used to
 * test for the existance of a tuple in a relation rather than the
 * fetching of the value of an attribute in a relation.
 *
 */

public class SQLExistOperator extends SQLOperator {

	/**
	 * Name string of this operator.
	 */
	public static final String SQL_EXIST_OPERATOR = "exist_sql";

    /* inherited doc comment */

    protected void calculateValue() throws IncompatibleTypeException {
		try {
			String statement = EepUtil.getStringValue(operands[0]);
			ResultSet rs = SQLOperator.statement.executeQuery(statement);

			if (rs == null) {
				value = null;
			}
			else {
				if (rs.next()) {
					value = new Boolean("true");
				}
				else {
					value = new Boolean("false");
				}
				
			}

		} catch (Exception e) {
			throw new IncompatibleTypeException("database query failed: " + e.toString());
		}		
    }


	/* inherited doc comment */
	public String getName() {
		return SQL_EXIST_OPERATOR;
	}

	public String getReturnType() {
		return "native_boolean";
	}
	

}
