/*
 * Runs the shared book tests against HibernateSessionClntTxFactoryDAOFactory; suite() wraps the
 * class for runners that expect a JUnit 3 Test.
 */
package it.zenvetec.sdls.sampleproject.dao.test.sessionClntTx;

import it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perClientTx.HibernateSessionClntTxFactoryDAOFactory;
import it.zenvetec.sdls.sampleproject.dao.test.TxBookDAOTests;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

public class BookTests extends TxBookDAOTests {
    public static Test suite() {
        return new JUnit4TestAdapter(BookTests.class);
    }

    @Override
    protected String getDAOFactoryCanonicalClassName() {
        return HibernateSessionClntTxFactoryDAOFactory.class.getCanonicalName();
    }
}
