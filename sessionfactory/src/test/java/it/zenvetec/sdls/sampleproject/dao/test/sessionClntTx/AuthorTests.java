/*
 * Runs the shared author tests against HibernateSessionClntTxFactoryDAOFactory and adds one test
 * that writes stay unseen by another factory until the writing factory is released.
 */
package it.zenvetec.sdls.sampleproject.dao.test.sessionClntTx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perClientTx.HibernateSessionClntTxFactoryDAOFactory;
import it.zenvetec.sdls.sampleproject.dao.hibernate.TxDAOFactory;
import it.zenvetec.sdls.sampleproject.dao.test.TxAuthorDAOTests;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

public class AuthorTests extends TxAuthorDAOTests {
    /**
     * Wraps the JUnit 4 class so runners that expect a JUnit 3 Test can run it.
     */
    public static Test suite() {
        return new JUnit4TestAdapter(AuthorTests.class);
    }

    @Override
    protected String getDAOFactoryCanonicalClassName() {
        return HibernateSessionClntTxFactoryDAOFactory.class.getCanonicalName();
    }

    @org.junit.Test
    public void writesAreCommittedWhenTheFactoryIsReleased() {
        int id = dao.insertAuthor(author("Grazia Deledda"));
        TxDAOFactory other = TxDAOFactory.getDAOFactory(getDAOFactoryCanonicalClassName());
        // A second factory does not yet see the insert; once the first is released it does, so the
        // commit happens at release.
        assertNull(other.getAuthorDAO().findAuthorByName("Grazia Deledda"));
        TxDAOFactory.releaseDAOFactory(factory);
        assertEquals(id, other.getAuthorDAO().findAuthorByName("Grazia Deledda").getId());
        TxDAOFactory.releaseDAOFactory(other);
    }
}
