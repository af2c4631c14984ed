/*
 * Turns server evaluation and review records into list items for the product evaluation screen,
 * and maps a tab position to the evaluation type code that
 * EvaluationRepository.getProductEvaluations accepts.
 */
package app.evaluation;

import com.elvelin.framework.evaluate.EvaluationReviewListRes;
import com.elvelin.framework.evaluate.ProductEvaluationListActivity;
import com.elvelin.framework.evaluate.ResProductEvaluation;

import java.util.ArrayList;
import java.util.List;

public class EvaluationItemMapper {
    /**
     * Returns null for a null list; otherwise it builds one item per record in input order, each
     * flagged as the user's own only when tabType equals TYPE_MINE.
     */
    public static List<ProductEvaluationListActivity.ProductEvalutionData.Item> toProductEvaluationItems(int tabType, List<ResProductEvaluation> evaluations) {
        if (evaluations == null)
            return null;

        List<ProductEvaluationListActivity.ProductEvalutionData.Item> formatted = new ArrayList<>(evaluations.size());
        for (ResProductEvaluation evaluation : evaluations) {
            formatted.add(new ProductEvaluationListActivity.ProductEvalutionData.ProductEvalution(tabType == ProductEvaluationListActivity.TYPE_MINE, evaluation));
        }
        return formatted;
    }

    /**
     * Returns null for a null list; otherwise it wraps each review record in one item, keeping
     * input order.
     */
    public static List<ProductEvaluationListActivity.ProductEvalutionData.Item> toReviewItems(final List<EvaluationReviewListRes.ResEvaluationReview>  evaluations) {
        if (evaluations == null)
            return null;

        List<ProductEvaluationListActivity.ProductEvalutionData.Item> formatted = new ArrayList<>(evaluations.size());
        for (EvaluationReviewListRes.ResEvaluationReview review : evaluations)
            formatted.add(new ProductEvaluationListActivity.ProductEvalutionData.EvaluationReview(review));
        return formatted;
    }

    /**
     * Only tab index 2 yields type 1. Every other index, including negative or out-of-range ones,
     * falls to 0; for example, index 3 gives 0.
     */
    public static int toEvaluationType(int tabIndex) {
        switch (tabIndex) {
            case 2:
                return 1;
            case 0:
            case 1:
            case 3:
            default:
                return 0;
        }
    }
}
