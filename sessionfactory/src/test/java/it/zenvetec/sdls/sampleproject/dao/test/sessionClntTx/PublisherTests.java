/*
 * Runs the shared publisher tests against HibernateSessionClntTxFactoryDAOFactory; suite() wraps
 * the class for runners that expect a JUnit 3 Test.
 */
package it.zenvetec.sdls.sampleproject.dao.test.sessionClntTx;

import it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perClientTx.HibernateSessionClntTxFactoryDAOFactory;
import it.zenvetec.sdls.sampleproject.dao.test.TxPublisherDAOTests;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

public class PublisherTests extends TxPublisherDAOTests {
    public static Test suite() {
        return new JUnit4TestAdapter(PublisherTests.class);
    }

    @Override
    protected String getDAOFactoryCanonicalClassName() {
        return HibernateSessionClntTxFactoryDAOFactory.class.getCanonicalName();
    }
}
