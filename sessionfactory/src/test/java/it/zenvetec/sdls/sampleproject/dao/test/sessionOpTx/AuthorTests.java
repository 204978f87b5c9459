/*
 * Runs the shared author tests against HibernateSessionOpTxFactoryDAOFactory and adds a test that
 * each DAO call commits at once.
 */
package it.zenvetec.sdls.sampleproject.dao.test.sessionOpTx;

import static org.junit.Assert.assertEquals;

import it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perOperationTx.HibernateSessionOpTxFactoryDAOFactory;
import it.zenvetec.sdls.sampleproject.dao.hibernate.TxDAOFactory;
import it.zenvetec.sdls.sampleproject.dao.test.TxAuthorDAOTests;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

public class AuthorTests extends TxAuthorDAOTests {
    /**
     * JUnit 3 entry point wrapping this JUnit 4 class.
     */
    public static Test suite() {
        return new JUnit4TestAdapter(AuthorTests.class);
    }

    @Override
    protected String getDAOFactoryCanonicalClassName() {
        return HibernateSessionOpTxFactoryDAOFactory.class.getCanonicalName();
    }

    @org.junit.Test
    public void eachCallCommitsOnItsOwn() {
        int id = dao.insertAuthor(author("Grazia Deledda"));
        TxDAOFactory other = TxDAOFactory.getDAOFactory(getDAOFactoryCanonicalClassName());
        // While the first factory is still open a second one already finds the author, so the
        // insert was committed by the call itself.
        assertEquals(id, other.getAuthorDAO().findAuthorByName("Grazia Deledda").getId());
        TxDAOFactory.releaseDAOFactory(other);
    }
}
